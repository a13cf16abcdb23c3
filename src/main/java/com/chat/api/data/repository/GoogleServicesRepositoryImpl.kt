package com.chat.api.data.repository

import android.content.Context
import com.chat.api.domain.model.GoogleServicesAvailability
import com.chat.api.domain.repository.GoogleServicesRepository
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/** Reads Play services' state from GoogleApiAvailability. */
class GoogleServicesRepositoryImpl : GoogleServicesRepository {
    override fun availability(context: Context): GoogleServicesAvailability {
        val api = GoogleApiAvailability.getInstance()
        val code = api.isGooglePlayServicesAvailable(context)
        if (code == ConnectionResult.SUCCESS) return GoogleServicesAvailability.Available
        val reason = when (code) {
            ConnectionResult.SERVICE_MISSING -> GoogleServicesAvailability.Reason.PLAY_SERVICES_MISSING
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> GoogleServicesAvailability.Reason.PLAY_SERVICES_UPDATE_REQUIRED
            ConnectionResult.SERVICE_DISABLED -> GoogleServicesAvailability.Reason.PLAY_SERVICES_DISABLED
            ConnectionResult.SERVICE_INVALID -> GoogleServicesAvailability.Reason.PLAY_SERVICES_INVALID
            ConnectionResult.SERVICE_UPDATING -> GoogleServicesAvailability.Reason.PLAY_SERVICES_UPDATING
            else -> GoogleServicesAvailability.Reason.UNKNOWN
        }
        return GoogleServicesAvailability.Unavailable(reason, code, api.isUserResolvableError(code))
    }

    override fun isGoogleSignInAvailable(context: Context): Boolean =
        GoogleServicesRepository.DefaultImpls.isGoogleSignInAvailable(this, context)
}
