package com.telnolia.tv.core.config

import android.content.Context
import android.net.Uri
import com.chat.api.domain.repository.NetworkRepository
import com.lanritia.VideoChatInteractor
import com.telnolia.tv.R

/**
 * The servers' addresses. restoreURLConfig sets every one of them from the server setting
 * (R.string.server_url, e.g. "http://127.0.0.1:8080"), the data layer's NetworkConfig included,
 * and the sockets' TLS server names are the hosts of the addresses they were opened with.
 */
object URLConfig {
    @JvmField var badWordsURL = ""
    @JvmField var pagesURL = ""
    @JvmField var unbanURL = ""
    @JvmField var loginWSURL = ""
    @JvmField var registerWSURL = ""
    @JvmField var translationURL = ""

    private val sniHosts = LinkedHashSet<String>()

    @JvmStatic
    fun restoreURLConfig(context: Context) {
        restoreURLConfig(context.getString(R.string.server_url))
        // the REST client's build version is the app's own (the manifest's versionCode)
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        NetworkRepository.setUpConfig(NetworkRepository.networkConfig.value.copy(buildVersionCode = version))
    }

    @JvmStatic
    fun restoreURLConfig(serverUrl: String) {
        val server = serverUrl.trimEnd('/')
        val socketServer = server.replaceFirst("http", "ws")
        badWordsURL = "$server/badwords/"
        pagesURL = "$server/pages/"
        unbanURL = server
        loginWSURL = "$socketServer/login"
        registerWSURL = "$socketServer/register"
        // the translation endpoint, where Remote Config's API_URLS names none (or it was the former setting's)
        val formerTranslationURL = translationURL
        translationURL = "$server/translate?api-version=3.0"
        FirebaseConfig.cachedModel.urlConfig.apply {
            if (translationURL.isBlank() || translationURL == formerTranslationURL) translationURL = URLConfig.translationURL
        }
        // the data layer's REST, pages, dictionaries and ActionCable addresses too, and the app's origin
        NetworkRepository.setUpConfig(
            NetworkRepository.networkConfig.value.copy(
                originId = VideoChatInteractor.ORIGIN_ID, socialUrl = "$server/", pagesUrl = pagesURL, dictionariesURL = "$server/dictionaries/",
                unbanUrl = unbanURL, banWordsUrl = badWordsURL, actionCableUrl = "$socketServer/cable",
                analyticsUrl = "$server/analytics/"
            )
        )
    }

    @JvmStatic
    fun addURLToSNI(url: String) {
        Uri.parse(url).host?.let { synchronized(sniHosts) { sniHosts.add(it) } }
    }

    @JvmStatic
    fun serverNames(): Array<String> = synchronized(sniHosts) { sniHosts.toTypedArray() }
}
