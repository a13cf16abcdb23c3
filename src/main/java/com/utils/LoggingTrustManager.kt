/*
 * Wraps a platform trust manager and leaves every decision to it. When a chain is rejected, a text
 * description of each certificate is appended to LocalAnalytics.localCertificates and the
 * exception is rethrown, so the outcome is unchanged. Asking for accepted issuers also stores
 * their issuer and expiry in LocalAnalytics.certData. None of this checks LocalAnalytics's
 * gathering flags.
 */
package com.utils

import com.chat.api.domain.model.AnalyticsRequest
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager
import logging.AppLogger

class LoggingTrustManager(private val defaultTrustManager: X509TrustManager) : X509TrustManager {

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        try {
            defaultTrustManager.checkClientTrusted(chain, authType)
        } catch (e: Exception) {
            LocalAnalytics.localCertificates +=certToString(chain)
            throw e
        }
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        try {
            defaultTrustManager.checkServerTrusted(chain, authType)
        } catch (e: Exception) {
            LocalAnalytics.localCertificates +=certToString(chain)
            throw e
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        // Overwrites any earlier certData with the current issuers each time it is asked.
        LocalAnalytics.certData =
            defaultTrustManager.acceptedIssuers.map {
                AnalyticsRequest.CertData(
                    issuerDN = it.issuerDN.toString(),
                    notAfter = it.notAfter.toString()
                )
            }
        return defaultTrustManager.acceptedIssuers
    }

    /**
     * A null chain yields an empty list; each described certificate is also written to the debug
     * log.
     */
    private fun certToString(chain: Array<out X509Certificate>?): List<String> =
        chain?.toList().orEmpty().map { cert ->
            val str = "principal ${cert.issuerX500Principal?.name} constraint ${cert.basicConstraints} notAfter ${cert.notAfter} type ${cert.type}"
            AppLogger.d("reroute " + str)

            str
        }

    companion object{
        private const val TAG = "LoggingTrustManager"
    }
}
