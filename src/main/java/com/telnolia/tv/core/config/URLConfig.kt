package com.telnolia.tv.core.config

import android.content.Context
import android.net.Uri
import com.telnolia.tv.R

/**
 * The servers' addresses. restoreURLConfig sets every one of them from the server setting
 * (R.string.server_url, e.g. "http://127.0.0.1:8080"), and the sockets' TLS server names are
 * the hosts of the addresses they were opened with.
 */
object URLConfig {
    @JvmField var badWordsURL = ""
    @JvmField var pagesURL = ""
    @JvmField var unbanURL = ""
    @JvmField var loginWSURL = ""
    @JvmField var registerWSURL = ""

    private val sniHosts = LinkedHashSet<String>()

    @JvmStatic
    fun restoreURLConfig(context: Context) {
        val server = context.getString(R.string.server_url).trimEnd('/')
        val socketServer = server.replaceFirst("http", "ws")
        badWordsURL = "$server/badwords/"
        pagesURL = "$server/pages/"
        unbanURL = server
        loginWSURL = "$socketServer/login"
        registerWSURL = "$socketServer/register"
    }

    @JvmStatic
    fun addURLToSNI(url: String) {
        Uri.parse(url).host?.let { synchronized(sniHosts) { sniHosts.add(it) } }
    }

    @JvmStatic
    fun serverNames(): Array<String> = synchronized(sniHosts) { sniHosts.toTypedArray() }
}
