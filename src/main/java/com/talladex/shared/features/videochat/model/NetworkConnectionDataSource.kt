/*
 * Tracks whether the device has a usable network connection and publishes the result as a Boolean
 * flow. One MutableStateFlow of NetworkState holds the shared state. Platform listeners each copy
 * a single field into it: a default-network callback on API 24 and above, or a connectivity
 * broadcast receiver below that. NetworkState.isConnected combines the fields into one answer. The
 * listeners exist only while the state flow has subscribers, so collecting networkStatusFlow is
 * what triggers register and unregister.
 */
package com.talladex.shared.features.videochat.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NetworkConnectionDataSource(val context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The state starts available, unblocked and without capabilities, so on API 24 and above
     * isConnected reports false until onCapabilitiesChanged arrives, while below API 24 it reports
     * true until the first broadcast.
     */
    private val _networkStatus = MutableStateFlow(
        NetworkState(
            networkCapabilities = null,
            isAvailable = true,
            isBlocked = false,
            isNewVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N,
        )
    )

    /**
     * These fields keep the registered instance so that unregister can remove the same object, and
     * they are null whenever nothing is registered.
     */
    private var networkReceiver: ConnectivityReceiver? = null
    private var networkCallback: NetworkCallback? = null

    /**
     * Each state change is logged, and distinctUntilChanged drops updates that keep the same
     * verdict, for example a capabilities change that still has WIFI, INTERNET and VALIDATED.
     */
    val networkStatusFlow: Flow<Boolean> = _networkStatus.map {
        it.isConnected().also { connected ->
            Logger.log("Network connected = $connected state = $it")
        }
    }.distinctUntilChanged()

    init {
        // Listen for connectivity changes only while someone collects the status.
        GlobalScope.launch(Dispatchers.IO) {
            // Every collector of networkStatusFlow also counts as a subscriber here, so counts of
            // 0→1→2→1 register once and 2→0 unregisters once. The starting count of 0 calls
            // unregister with null fields, which does nothing.
            _networkStatus.subscriptionCount
                .map { it > 0 }
                .distinctUntilChanged()
                .collect {
                    if (it) {
                        register()
                    } else {
                        unregister()
                    }
                }
        }
    }

    inner class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.log("onReceive")
            // On this older path the state is rebuilt from the active network on every broadcast,
            // and only isAvailable changes.
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            val isConnected = activeNetworkInfo?.isConnected == true
            _networkStatus.update {
                it.copy(isAvailable = isConnected)
            }
        }
    }

    inner class NetworkCallback : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            Logger.log("onAvailable")
            _networkStatus.update {
                it.copy(isAvailable = true)
            }
        }

        override fun onUnavailable() {
            Logger.log("onUnavailable")
            // Capabilities are cleared as well, so ones left from the lost network cannot keep
            // isConnected true.
            _networkStatus.update {
                it.copy(networkCapabilities = null, isAvailable = false)
            }
        }

        override fun onLost(network: Network) {
            Logger.log("onLost")
            _networkStatus.update {
                it.copy(networkCapabilities = null, isAvailable = false)
            }
        }

        override fun onBlockedStatusChanged(
            network: Network,
            blocked: Boolean,
        ) {
            Logger.log("onBlockedStatusChanged")
            // A blocked default network makes isConnected false on API 24 and above, even if it is
            // available and validated.
            _networkStatus.update {
                it.copy(isBlocked = blocked)
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities,
        ) {
            Logger.log("onCapabilitiesChanged")
            _networkStatus.update {
                it.copy(networkCapabilities = networkCapabilities)
            }
        }
    }

    internal fun register() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.log("Register ConnectionDataSource VERSION_CODES >= ${Build.VERSION_CODES.N}")
            // This seeds isAvailable from the current active network, replacing the initial true
            // or any value left from an earlier registration.
            _networkStatus.update { it.copy(isAvailable = connectivityManager.activeNetwork != null) }
            // Because unregister nulls this field, a new callback is normally created here, and
            // the field is set only after registration succeeds.
            val callback = networkCallback ?: NetworkCallback()
            connectivityManager.registerDefaultNetworkCallback(callback)
            networkCallback = callback
        } else {
            Logger.log("Register ConnectionDataSource VERSION_CODES < ${Build.VERSION_CODES.N}")
            val receiver = networkReceiver ?: ConnectivityReceiver()
            context.registerReceiver(
                receiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
            networkReceiver = receiver
        }
    }

    internal fun unregister() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.log("Unregister ConnectionDataSource VERSION_CODES >= ${Build.VERSION_CODES.N}")
            networkCallback?.run { connectivityManager.unregisterNetworkCallback(this) }
            networkCallback = null
        } else {
            Logger.log("Unregister ConnectionDataSource VERSION_CODES < ${Build.VERSION_CODES.N}")
            networkReceiver?.run { context.unregisterReceiver(this) }
            networkReceiver = null
        }
    }

    /**
     * This reads the state without subscribing, so with no collectors it returns whatever the last
     * listener update or the initial state left.
     */
    fun isConnected(): Boolean = _networkStatus.value.isConnected()

    data class NetworkState(
        val networkCapabilities: NetworkCapabilities?,
        val isAvailable: Boolean,
        val isBlocked: Boolean,
        val isNewVersion: Boolean,
    ) {
        // Every check must hold: the network needs INTERNET, VALIDATED and one of the four listed
        // transports, and null capabilities count as invalid.
        private fun isNetworkCapabilitiesValid(networkCapabilities: NetworkCapabilities?): Boolean {
            if (networkCapabilities == null) return false

            val hasTransport =
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            val hasCapabilityInternet = networkCapabilities
                .hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            val hasCapabilityValidated = networkCapabilities
                .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            return hasCapabilityInternet && hasCapabilityValidated && hasTransport
        }

        // For example, with available true, blocked false and WIFI with INTERNET but without
        // VALIDATED, the result is false, while below API 24 only isAvailable decides.
        fun isConnected(): Boolean = if (isNewVersion) {
            isAvailable && !isBlocked && isNetworkCapabilitiesValid(networkCapabilities)
        } else {
            isAvailable
        }
    }
}
