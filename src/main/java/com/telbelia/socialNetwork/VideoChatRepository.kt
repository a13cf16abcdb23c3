/*
 * Wraps NetworkRepository calls for deleting the profile, sending a rating, lifting a ban through
 * a purchase, refreshing the session and uploading profile settings. Each call runs on the
 * injected externalScope, so callers get results only through callbacks, which run in whatever
 * context that scope uses. Every failure goes to ErrorHelper.recordException before the caller's
 * onError runs. updateSession chains two requests and writes both results into
 * UserSessionRepository, so later readers of that store see the fresh session and user.
 */
package com.telbelia.socialNetwork

import android.content.Context
import com.android.billingclient.api.Purchase
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.onError
import com.chat.api.domain.model.results.onSuccess
import com.chat.api.domain.model.results.toException
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.domain.repository.UserSessionRepository
import com.utils.ErrorHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VideoChatRepository @Inject constructor(
    @ApplicationContext val appContext: Context,
    private val networkRepository: NetworkRepository,
    private val userSessionRepository: UserSessionRepository,
    private val externalScope: CoroutineScope
) {

    fun deleteProfile(
        onSuccess: () -> Unit,
        onError: (NetworkError) -> Unit
    ) {
        externalScope.launch {
            networkRepository.deleteProfile()
                .onSuccess { onSuccess() }
                .onError { error ->
                    ErrorHelper.recordException(error.toException())
                    onError(error)
                }
        }
    }

    fun sendRating(
        rating : Int? = null,
        text: String? = null,
        onSuccess: () -> Unit,
        onError: (NetworkError) -> Unit
    ) {
        externalScope.launch {
            // A null text is sent as an empty string, while rating passes through as given and may
            // be null.
            networkRepository.sendRating(rating, text.orEmpty())
                .onSuccess { onSuccess() }
                .onError { error ->
                    ErrorHelper.recordException(error.toException())
                    onError(error)
                }
        }
    }

    fun unbanUserWithPurchase(purchase: Purchase, banId : Long,
                              onSuccess: () -> Unit,
                              onError: (NetworkError) -> Unit) {
        var banId = banId
        // A numeric id from the purchase's account identifiers overrides the banId argument. For
        // example, "42" gives 42, while a missing or non-numeric value keeps the banId that was
        // passed in.
        purchase.accountIdentifiers?.obfuscatedAccountId?.toLongOrNull()?.let {
            banId = it
        }
        // With no usable id the method returns before launching, so neither onSuccess nor onError
        // is called.
        if (banId == 0L) return
        externalScope.launch {
            // A null orderId is sent as an empty string, and the ban id is sent as its decimal
            // text.
            networkRepository.videoChatUnban(
                purchase.originalJson,
                purchase.signature,
                purchase.orderId ?: "",
                banId.toString()
            ).onSuccess { onSuccess() }
                .onError { error ->
                    ErrorHelper.recordException(error.toException())
                    onError(error)
                }
        }
    }

    fun updateSession(
        onSuccess: (SocialSession) -> Unit = {},
        onError: (NetworkError) -> Unit = {}
    ) {
        externalScope.launch {
            // The session is stored before the user lookup, so if getUserData fails the new
            // session stays stored while onError reports the failure.
            networkRepository.downloadSessionStatus().onSuccess { session ->
                val userId = session.userId
                userSessionRepository.storeSocialSession(session)
                networkRepository.getUserData(userId.toString()).onSuccess { user ->
                    userSessionRepository.storeSocialNetworkUser(user)
                    // onSuccess fires only after both the session and the user have been stored.
                    onSuccess(session)
                }.onError { error ->
                    ErrorHelper.recordException(error.toException())
                    onError(error)
                }
            }.onError { error ->
                    ErrorHelper.recordException(error.toException())
                    onError(error)
            }
        }
    }

    fun uploadUserProfileSettings(
        params: Map<String, Any>,
        onSuccess: (SocialNetworkUser) -> Unit,
        onError: (NetworkError) -> Unit
    ) {
        externalScope.launch {
            // The returned user goes straight to the caller. Unlike in updateSession, nothing is
            // written to UserSessionRepository here.
            networkRepository.uploadUserProfileSettings(params).onSuccess {
                onSuccess(it)
            }.onError { error ->
                ErrorHelper.recordException(error.toException())
                onError(error)
            }
        }
    }

}
