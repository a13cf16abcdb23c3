/*
 * Only logs a wrd dictionary download error; the interactor's state is left unchanged.
 */
package com.lanritia

import com.chat.api.domain.model.results.NetworkError
import logging.AppLogger

suspend fun VideoChatInteractor.logWrdDictionaryError(error: NetworkError) {
    AppLogger.logger.log("Wrd dictionary error: $error")
}
