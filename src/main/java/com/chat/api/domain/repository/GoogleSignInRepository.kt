package com.chat.api.domain.repository

import androidx.activity.ComponentActivity
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import kotlinx.coroutines.CoroutineScope

/** Signs in with Google and answers the tokens for the backend login. */
interface GoogleSignInRepository {
    suspend fun signIn(clientId: String, activity: ComponentActivity, scope: CoroutineScope): AppResult<AuthRequest, NetworkError>
}
