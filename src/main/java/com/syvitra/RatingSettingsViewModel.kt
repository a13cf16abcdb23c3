package com.syvitra

import androidx.lifecycle.ViewModel
import com.services.RatingState
import com.talladex.shared.features.videochat.model.RatingModel
import com.telnolia.tv.core.config.FirebaseConfig

/**
 * Decides when the in-app review flow may start: after the configured number of dialogs, or the
 * configured seconds of chatting, counted on the event the rating settings name (next, stop or
 * both).
 */
class RatingSettingsViewModel(
    private val rating: RatingModel = FirebaseConfig.cachedModel.ratingModel
) : ViewModel() {
    var startWatchReviewFlow = false
        private set
    private var dialogs = 0
    private var firstStart = 0L
    /** Runs once, when the review flow may start. */
    var onStartReviewFlow: () -> Unit = {}

    /** A dialog starts ("next"). */
    fun proccessStart() {
        if (firstStart == 0L) firstStart = System.currentTimeMillis()
        if (rating.reviewType != RatingState.StopOnly.value) count()
    }

    /** The chat is stopped. */
    fun processStop() {
        if (rating.reviewType != RatingState.NextOnly.value) count()
    }

    private fun count() {
        dialogs++
        val seconds = if (firstStart == 0L) 0 else (System.currentTimeMillis() - firstStart) / 1000
        if (!startWatchReviewFlow && ((rating.connectionCount > 0 && dialogs >= rating.connectionCount) || (rating.connectionTime > 0 && seconds >= rating.connectionTime))) {
            startWatchReviewFlow = true
            onStartReviewFlow()
        }
    }
}
