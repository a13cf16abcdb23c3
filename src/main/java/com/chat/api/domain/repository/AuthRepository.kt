package com.chat.api.domain.repository

import androidx.activity.ComponentActivity
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import kotlinx.coroutines.CoroutineScope

/** Provider sign-in followed by the backend login; logOut forgets both. */
interface AuthRepository {
    suspend fun logOut()

    suspend fun signInFb(
        activity: ComponentActivity,
        scope: CoroutineScope,
        language: String,
    ): AppResult<Pair<SocialSession, SocialNetworkUser>, NetworkError>

    suspend fun signInGoogle(
        clientId: String,
        activity: ComponentActivity,
        scope: CoroutineScope,
        language: String,
    ): AppResult<Pair<SocialSession, SocialNetworkUser>, NetworkError>
}
