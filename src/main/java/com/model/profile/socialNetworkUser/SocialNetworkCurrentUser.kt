/*
 * Holds the signed-in user's state in one process-wide object: profile data, session, friend and
 * subscriber counts, premium flag and message limits. Assigning data fans out into the premium
 * flag, limits and counts. Assigning a future premiumExpiredTimeString computes premiumDaysLeft
 * and arms a one-shot timer that calls updateSession at expiry, so baseContext must be set before
 * that.
 */
package com.model.profile.socialNetworkUser

import android.content.Context
import android.util.Log
import com.chat.api.data.model.SocialSessionApiModelKt
import com.chat.api.domain.model.SocialNetworkUser
import com.google.gson.Gson
import com.lanritia.VideoChatData
import com.model.SocialNetworkUserData
import com.model.session.SessionUser
import com.telbelia.socialNetwork.NetworkException
import com.telnolia.tv.di.VideoChatEntryPoint
import dagger.hilt.android.EntryPointAccessors
import limit.Limits
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlin.concurrent.schedule
import kotlin.math.max
import org.joda.time.DateTime

object SocialNetworkCurrentUser {

    var newOriginalAvatarPath: String? = null
    var newCroppedAvatarPath: String? = null

    var data: SocialNetworkUserData? = null
        get() = field
        set(value) {
            // Null clears data but keeps the previous premium flag and counts.
            field = value
            value?.let { user ->
                isPremium = user.premium
                limits.setMessagesLimitCount(user.premium)
                friendsCount = user.friendsCount
                subscribersCount = user.subscribersCount
            }
        }

    var session: SessionUser = SessionUser()

    var hasAvatar = false
        get() = field

    var friendsCount = 0
    var subscribersCount = 0
    var isPremium = false
        set(value) {
            field = value
            limits.setMessagesLimitCount(value)
        }

    var limits = Limits()

    var sessionTimer: Timer? = null
    var premiumDaysLeft: Long = 0

    var premiumExpiredTimeString: String? = null
    set(value) {
        field = value
        if (field != null) {
            Log.e("startRefreshSession", premiumExpiredTimeString.toString())
            // Joda parses an ISO-8601 string here and throws on a malformed one.
            val startTime = DateTime.parse(premiumExpiredTimeString)
            startTime?.let {
                val diff = it.millis - DateTime.now().millis
                val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
                // Days are truncated: 36 hours left gives 1, 12 hours gives 0 raised to 1 by max,
                // and a past expiry gives 0 with no timer.
                var daysLeft = 0L
                if (diff > 0) {
                    // Timer.schedule takes milliseconds, so the remaining diff is used directly as
                    // the delay.
                    startRefreshSessionAfter(diff, baseContext)
                    daysLeft = max(days, 1L)
                }
                premiumDaysLeft = daysLeft
            }
        }
    }

    fun updateSession(context: Context, handler: Handler? = null) {
        // The data layer downloads and stores the session; VideoChatData gets it in its JSON form.
        EntryPointAccessors.fromApplication(context.applicationContext, VideoChatEntryPoint::class.java)
            .videoChatInteractor().videoChatRepository.updateSession(onSuccess = { session ->
                val response = Gson().toJson(SocialSessionApiModelKt.toApiModel(session))
                VideoChatData.updateVideoChatData(context, response)
                handler?.onSuccess(response)
            }, onError = { handler?.onFailed(NetworkException(it.message, it.code)) })
    }

    /**
     * Moves one subscriber between counts: adding one makes them a friend, removing one makes them
     * a subscriber again, with decrements stopping at zero; non-subscribers change nothing.
     * Example: friends 3, subscribers 0, adding gives 4 and 0.
     */
    fun updateCountsWithUpdatedModel(socialNetworkUser: SocialNetworkUser, isAdded: Boolean) {
        var friendsCount = this.friendsCount
        var subscribersCount = this.subscribersCount
        if (isAdded) {
            if (socialNetworkUser.relationData.isSubscriber) {
                friendsCount += 1
                subscribersCount = max(subscribersCount - 1, 0)
            }
        } else {
            if (socialNetworkUser.relationData.isSubscriber) {
                friendsCount = max(friendsCount - 1, 0)
                subscribersCount += 1
            }
        }
        this.friendsCount = friendsCount
        this.subscribersCount = subscribersCount
    }

    private fun startRefreshSessionAfter(sec: Long, context: Context) {
        Log.e("startRefreshSession", sec.toString())
        // Cancelling the previous timer first leaves at most one refresh pending when expiry is
        // set again.
        sessionTimer?.cancel()
        sessionTimer?.purge()
        sessionTimer = Timer()
        if (sec > 0) {
            // refresh the session once the premium period has run out
            sessionTimer?.schedule(sec) {
                updateSession(context)
            }
        }
    }

    lateinit var baseContext: Context
}
