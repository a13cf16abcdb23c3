/*
 * Process-wide store of HTTP and socket logs, server IPs and certificate details for analytics.
 * The add methods record only while shouldGatherLogs is true and disableLogs is false. Certificate
 * lists are assigned directly by LoggingTrustManager, outside those flags.
 */
package com.utils

import com.chat.api.domain.model.AnalyticsRequest
import org.json.JSONObject

object LocalAnalytics {
    var logs = mutableListOf<String>()
    var socketLogs = mutableListOf<JSONObject>()
    var shouldGatherLogs = false
    var disableLogs = false
    var peerCertificates: List<String> = listOf()
    var localCertificates: List<String> = listOf()
    var serverIp: List<String> = listOf()
    var loggerCertificate: MutableList<String> = mutableListOf()
    var certData: List<AnalyticsRequest.CertData> = listOf()

    fun addHTTPLogs(value: String) {
        if(disableLogs) return
        if(!shouldGatherLogs) return
        logs.add(value)
    }

    fun addLoggerCertificate(value: String){
        if (disableLogs) return
        if (!shouldGatherLogs) return
        loggerCertificate.add(value)
    }


    fun addServerIp(ip: String){
        if(disableLogs) return
        if(!shouldGatherLogs) return
        // The list is read-only, so each call builds a new list with the IP appended.
        serverIp += ip
    }


    fun addSocketLogs(value: String){
        if (disableLogs) return
        if (!shouldGatherLogs) return
        // Text that is not a JSON object makes JSONObject throw, and the exception reaches the
        // caller.
        socketLogs.add(JSONObject(value))
    }

    /**
     * Leaves certData and both flags unchanged.
     */
    fun clear() {
        logs = mutableListOf()
        socketLogs = mutableListOf()
        peerCertificates = listOf()
        localCertificates = listOf()
        serverIp = listOf()
        loggerCertificate = mutableListOf()
    }
}
