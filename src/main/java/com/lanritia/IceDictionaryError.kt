/*
 * Only logs an ice dictionary download error; the interactor's state is left unchanged.
 */
package com.lanritia

import com.chat.api.domain.model.results.NetworkError
import logging.AppLogger

suspend fun VideoChatInteractor.logIceDictionaryError(error: NetworkError) {
    AppLogger.logger.log("Ice dictionary error: $error")
}
