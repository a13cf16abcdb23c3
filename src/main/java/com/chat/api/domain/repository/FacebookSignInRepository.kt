package com.chat.api.domain.repository

import androidx.activity.ComponentActivity
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import kotlinx.coroutines.CoroutineScope

/** Signs in with Facebook and answers the token for the backend login. */
interface FacebookSignInRepository {
    suspend fun signIn(activity: ComponentActivity, scope: CoroutineScope): AppResult<AuthRequest, NetworkError>
}
