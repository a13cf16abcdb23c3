/*
 * Resolves a TURN host name to addresses only when a TCP connection to it fails, then hands those
 * addresses out in rotation. resolveIfNeeded first probes the host, then, within a timeout,
 * queries Cloudflare's DNS-over-HTTPS JSON endpoint alone or together with the system resolver,
 * and replaces the shared address list with any non-empty result. getIpFromResolvedIps reads that
 * list round-robin, and both methods touch the list and its index only under one lock.
 */
package com.chat.api.data.dns

import com.chat.api.data.utils.awaitFirstNotNull
import com.chat.api.log.ChatApiLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URLEncoder

object WebrtcDnsResolver {

    /**
     * Position of the next address to hand out; it is reset to 0 whenever the list is replaced.
     */
    private var lastIpIndex = 0

    private val resolvedIps = mutableListOf<String>()

    private val lock = Any()

    val client = OkHttpClient()

    // 3478 is the default STUN/TURN port.
    private suspend fun isHostReachable(
        host: String,
        port: Int = 3478,
        timeoutMillis: Int = 1000
    ): Boolean = withContext(Dispatchers.IO) {
        return@withContext try {
            // use closes the socket whether connect succeeds or throws, and any failure, including
            // the timeout, yields false.
            Socket().use { socket ->
                socket.connect(InetSocketAddress(host, port), timeoutMillis)
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    suspend fun resolveWithCloudflare(hostname: String): List<String> =
        withContext(Dispatchers.IO) {
            try {
                val url = "https://cloudflare-dns.com/dns-query?name=${URLEncoder.encode(hostname, "UTF-8")}&type=A"
                val request = Request.Builder()
                    .url(url)
                    .addHeader("Accept", "application/dns-json")
                    .build()

                val response = client.newCall(request).execute()
                // The HTTP status is not checked, so a non-JSON error body fails parsing and ends
                // in the catch as an empty list.
                val body = response.body?.string() ?: return@withContext emptyList()
                val json = JSONObject(body)
                val answers = json.optJSONArray("Answer") ?: return@withContext emptyList()

                // Keep only IPv4 answers.
                answers.let { jsonArray ->
                    List(jsonArray.length()) { i ->
                        jsonArray.getJSONObject(i)
                    }.filter { it.optInt("type") == 1 }
                        .map { it.optString("data") }
                }.filter { it.contains(".") }
            } catch (_: Exception) {
                emptyList()
            }
        }

    suspend fun resolveWithSystemDns(hostname: String): List<String> =
        withContext(Dispatchers.IO) {
            try {
                InetAddress.getAllByName(hostname).map { it.hostAddress }
            } catch (e: Exception) {
                emptyList()
            }
        }

    fun getIpFromResolvedIps(): String? {
        synchronized(lock) {
            if (resolvedIps.isNotEmpty()) {
                val ip = resolvedIps[lastIpIndex]
                // With three addresses and index 2, the third address is returned and the index
                // wraps to 0.
                lastIpIndex = (lastIpIndex + 1) % resolvedIps.size
                ChatApiLog.d("getIpFromResolvedIps $ip")
                return ip
            }
        }
        return null
    }

    suspend fun resolveIfNeeded(
        hostname: String,
        timeout: Long,
        checkWithClaudFlare: Boolean
    ) {
        // A reachable host leaves any earlier resolved list in place.
        if (isHostReachable(hostname)) {
            ChatApiLog.d("Turn address $hostname reached")
            return
        }

        // withTimeoutOrNull gives null when resolution outlasts the timeout.
        val loadIp = withTimeoutOrNull(timeout) {
            if (checkWithClaudFlare) {
                resolveWithCloudflare(hostname)
            } else {
                // Race system DNS against Cloudflare and take the first non-empty answer.
                awaitFirstNotNull(
                    {
                        runCatching { resolveWithSystemDns(hostname) }
                            .getOrNull()
                            ?.takeIf { it.isNotEmpty() }
                    },
                    {
                        runCatching { resolveWithCloudflare(hostname) }
                            .getOrNull()
                            ?.takeIf { it.isNotEmpty() }
                    }
                )
            }
        }

        // A null or empty result keeps the previous list and index, so old addresses keep being
        // served.
        if (!loadIp.isNullOrEmpty()) {
            ChatApiLog.d("Turn address $hostname ips $loadIp")
            synchronized(lock) {
                // Clearing, refilling and resetting the index under the lock keeps a concurrent
                // reader from using an index past the new list's end.
                resolvedIps.clear()
                resolvedIps.addAll(loadIp)
                lastIpIndex = 0
            }
        }
    }

}
