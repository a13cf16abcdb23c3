/*
 * Wraps the Play in-app review API so one review request runs at a time: requestReview fetches a
 * ReviewInfo, and on success requestInAppReview launches the flow. On either path the optional
 * handler's complete() is called and the busy flag is cleared.
 */
package com.syvitra

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import timber.log.Timber

class ReviewManager(val context: Context) {


    interface ReviewManagerHandler {
        fun complete()
    }


    private val manager : com.google.android.play.core.review.ReviewManager = ReviewManagerFactory.create(context)

    var handler: ReviewManagerHandler?= null

    /**
     * Set before the asynchronous request and cleared only in the completion listeners, so calls
     * made while a request or flow is running are dropped.
     */
    private var isProcessing = false

    fun requestReview(activity: Activity) {
        if(isProcessing)
            return

        isProcessing = true

        val request : com.google.android.gms.tasks.Task<com.google.android.play.core.review.ReviewInfo> = manager.requestReviewFlow()

        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo:ReviewInfo = task.getResult()
                requestInAppReview(activity, reviewInfo)
            } else {
                // The request failed; finish without showing the review flow.
                handler?.complete()
                isProcessing = false
            }
        }
    }

    private fun requestInAppReview(activity: Activity, reviewInfo: ReviewInfo) {
        val flow = manager.launchReviewFlow(activity, reviewInfo)
        // Runs whether the flow succeeded or failed.
        flow.addOnCompleteListener { _ ->
            isProcessing = false
            handler?.complete()
            // The flow has finished, whatever its result.
            Timber.tag("ReviewFlow")
            Timber.d("complete ReviewFlow in requestInAppReview ${if (flow.isSuccessful) flow.result else flow.exception}")
        }
    }
}
