/*
 * Logs the dictionary version, then replaces the interactor's codecWrd with a Codec built from the
 * bytes.
 */
package com.lanritia

import com.utils.Codec
import logging.AppLogger

suspend fun VideoChatInteractor.storeWrdDictionary(dictionariesVersion: Int, bs: ByteArray) {
    AppLogger.logger.log("Downloaded wrd dictionary: $dictionariesVersion")
    codecWrd = Codec(bs)
}
