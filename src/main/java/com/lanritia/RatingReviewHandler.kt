/*
 * When the review flow completes, sends the rating through the repository. On success or error it
 * calls updateSession(false) and logs the outcome, with the error code on failure.
 */
package com.lanritia

import com.syvitra.ReviewManager
import logging.AppLogger

class RatingReviewHandler(val interactor: VideoChatInteractor): ReviewManager.ReviewManagerHandler {
    override fun complete() {
        interactor.videoChatRepository.sendRating(onSuccess = {
            interactor.updateSession(false)
            AppLogger.logger.tag("ReviewFlow").apply { log("sendRating complete") }
        }, onError = { error ->
            interactor.updateSession(false)
            AppLogger.logger.tag("ReviewFlow")
                .apply { log("sendRating complete with error ${error.code}") }
        })
    }
}
