package servers

import android.app.Application
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.SocialURL
import com.chat.api.domain.model.results.AppResult
import com.lanritia.VideoChatInteractor
import com.telnolia.tv.core.config.URLConfig
import com.telnolia.tv.di.VideoChatEntryPoint
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.runBlocking

/**
 * A VK login at the backend stand-in at [serverUrl], as the app's login does it: the session it stores carries the
 * videochat data the backend signed, which the lobby stand-in asks for.
 */
fun storeSignedSession(app: Application, serverUrl: String, account: String = "t"): SocialSession = runBlocking {
    URLConfig.restoreURLConfig(serverUrl)
    val interactor = EntryPointAccessors.fromApplication(app, VideoChatEntryPoint::class.java).videoChatInteractor()
    val login = interactor.networkRepository.loginViaSocialNetwork(SocialURL.VK.domain, AuthRequest(account, VideoChatInteractor.ORIGIN_ID), "en")
    (login as AppResult.Success).data.also { interactor.userSessionRepository.storeSocialSession(it) }
}
