/*
 * Logs the dictionary version, then replaces the interactor's codecIce with a Codec built from the
 * bytes.
 */
package com.lanritia

import com.utils.Codec
import logging.AppLogger

suspend fun VideoChatInteractor.storeIceDictionary(dictionariesVersion: Int, bs: ByteArray) {
    AppLogger.logger.log("Downloaded ice dictionary: $dictionariesVersion")
    codecIce = Codec(bs)
}
