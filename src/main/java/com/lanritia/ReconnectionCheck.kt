/*
 * Waits reconnectionProgressJobTime and then settles the reconnection progress indicator. It stays
 * shown only if the observer's pairId still matches the current pairId and isBGD is set; otherwise
 * it is hidden. Nothing happens when streamManager is null.
 */
package com.lanritia

import kotlinx.coroutines.delay

suspend fun VideoChatInteractor.checkReconnectionFromJob() {
    delay(reconnectionProgressJobTime)
    debugWithMessageTrack("onIceConnectionChange from job")
    streamManager?.apply {
        if (peerConnectionObserver?.pairId == messagingState.pairId) {
            if (messagingState.isBGD) {
                onShowReconnectionProgress(show = true, null)
            } else {
                debugWithMessageTrack("onIceConnectionChange from job not isDialogOpened")
                onShowReconnectionProgress(show = false, null)
            }
        } else {
            debugWithMessageTrack(
                "onIceConnectionChange from job " + peerConnectionObserver?.pairId + " and " + messagingState.pairId
            )
            onShowReconnectionProgress(show = false, null)
        }
    }
}
