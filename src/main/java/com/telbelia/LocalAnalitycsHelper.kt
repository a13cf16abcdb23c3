/*
 * Builds a diagnostic report when an exception occurs and sends it through SocialNetworkManager's
 * elastic request. The report merges device info, the network and socket logs, VPN states and
 * certificate details held by LocalAnalytics. Those buffers are cleared only when the request
 * returns no error, so a failed send keeps them for the next report.
 */
package com.telbelia

import android.content.Context
import android.support.v4.media.session.i_2

import com.telbelia.socialNetwork.SocialNetworkManager
import com.utils.DeviceInfoUtil
import com.utils.LocalAnalytics

import java.util.Date

object LocalAnalitycsHelper {
    var manager: SocialNetworkManager = SocialNetworkManager()

    fun sendLocalAnalytics(tag: String, e: Exception, context: Context) {
        // Returns at once when log gathering is off, so nothing is built or sent.
        if (!LocalAnalytics.shouldGatherLogs) return
        LocalAnalytics.logs.size
        LocalAnalytics.socketLogs.size
        i_2.h()
        val data = mutableMapOf<String, Any>()
        data["device_data"] = DeviceInfoUtil.getDeviceInfo()
        data["network_calls"] = LocalAnalytics.logs
        data["socket_logs2"] = LocalAnalytics.socketLogs
        // The map's values are typed Any, so a null exception message must be replaced before it
        // is stored.
        data["exception_message"] = e.message ?: ""
        data["tag"] = tag
        data["time"] = Date().toString()
        data["originId"] = 3001

        // Each VPN network state is turned into its string form before it is added.
        data["vpn"] = VPNCheckerImpl.networkStates(context).map { it.toString() }

        data["serverCert"] = LocalAnalytics.peerCertificates
        data["localCert"] = LocalAnalytics.localCertificates
        data["logCert"] = LocalAnalytics.loggerCertificate
        data["certData"] = LocalAnalytics.certData

        data["targetId"] = LocalAnalytics.serverIp
        manager.makeElasticRequest(data) { response, error, message, code ->
            if (error == null) {
                // Clearing only on success keeps the gathered logs for a later report after a
                // failed send.
                LocalAnalytics.clear()
            }
            i_2.h()
        }
    }
}
