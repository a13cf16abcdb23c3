/*
 * Waits the configured batch interval, then drains the shared candidate list and sends everything
 * gathered so far in one "ICE" message. The message holds either compressed JSON or a plain list,
 * tagged with the current pairId.
 */
package com.lanritia

import com.services.FirebaseConfig
import com.talladex.shared.features.videochat.webrtc.data.IceCandidateCompressedContainer
import com.talladex.shared.features.videochat.webrtc.data.IceCandidateData
import com.talladex.shared.features.videochat.webrtc.data.IceCandidateListContainer
import kotlinx.coroutines.delay
import logging.AppLogger

suspend fun VideoChatInteractor.sendIceBatch(iceList: MutableList<IceCandidateData>) {
    // The interval is configured in seconds; e.g. 2 gives a 2000 ms delay.
    val time = (FirebaseConfig.cachedModel.videochatFeatures.iceCandidateBatchIntervalSec * 1000).toLong()
    delay(time)
    // Snapshot, then clear, so the sent batch is fixed and iceList starts empty for candidates
    // that arrive later.
    val iceToSend = iceList.toList()
    iceList.clear()
    AppLogger.log("Ice batch ${iceToSend.size} is batch = ${messagingState.iceBatchEnabled} " + "compressing = ${messagingState.iceCompressionEnabled}")

    val msg = if (messagingState.iceCompressionEnabled) {
        val iceJson = gson.toJson(iceToSend)
        // If codecIce is null, encoded is null and the container carries no compressed data.
        val encoded = codecIce?.compressJson(iceJson, false)
        "ICE" +
                gsonNoHtmlEscaping.toJson(
                    IceCandidateCompressedContainer(
                        iceCandidateCompressed = encoded, pairId = messagingState.pairId
                    )
                )
    }
    else {
        "ICE" +
                gsonNoHtmlEscaping.toJson(
                    IceCandidateListContainer(
                        iceCandidateList = iceToSend, pairId = messagingState.pairId
                    )
                )
    }
    sendText(msg)
}
