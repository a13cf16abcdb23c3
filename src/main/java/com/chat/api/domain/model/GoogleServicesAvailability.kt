/*
 * Models Google Play services availability as a sealed type with exactly two subtypes: the
 * Available singleton, or an Unavailable value carrying a Reason, a status code and a
 * user-resolvable flag. Callers can test isAvailable for a simple yes or no, or use an exhaustive
 * when over both subtypes to reach the Reason and status code. Unavailable takes only a Reason as
 * required input, and its other fields fall back to defaults.
 */
package com.chat.api.domain.model

/**
 * [GoogleServicesAvailability] is sealed class that represent the availability
 * of google play services in user devices.
 *
 */
sealed class GoogleServicesAvailability {

    companion object {
        /**
         * Sentinel used as Unavailable's default statusCode, so a value of -1 means no status code
         * was supplied.
         */
        const val NO_STATUS_CODE = -1
    }

    /**
     * [Reason] enum that represent the reason why the google play services is not available.
     *
     */
    enum class Reason {
        /**
         * PLAY_SERVICES_MISSING is reason of unavailability when google play services is missing.
         */
        PLAY_SERVICES_MISSING,
        /**
         * PLAY_SERVICES_UPDATE_REQUIRED is reason of unavailability when google play services is outdated.
         */
        PLAY_SERVICES_UPDATE_REQUIRED,
        /**
         * PLAY_SERVICES_DISABLED is reason of unavailability when google play services is disabled.
         */
        PLAY_SERVICES_DISABLED,
        /**
         * PLAY_SERVICES_INVALID is reason of unavailability when google play services is invalid version.
         */
        PLAY_SERVICES_INVALID,
        /**
         * PLAY_SERVICES_UPDATING is reason of unavailability when google play services is currently updating.
         */
        PLAY_SERVICES_UPDATING,
        /**
         * UNSUPPORTED_OS_VERSION is reason of unavailability when google play services is not supported by OS.
         */
        UNSUPPORTED_OS_VERSION,
        /**
         * UNKNOWN is reason of unavailability when the reason is unknown.
         */
        UNKNOWN,
    }

    /**
     * Only Available yields true; every Unavailable yields false, whatever its reason and even
     * when isUserResolvable is true.
     */
    val isAvailable
        get() = this is Available

    /**
     * [Unavailable] data class that represent unavailable state of google play services.
     *
     * @property reason [Reason].
     * @property statusCode status code that google play service response.
     * @property isUserResolvable boolean that represent whether the issue can be resolved by user.
     */
    data class Unavailable(
        val reason: Reason,
        val statusCode: Int = NO_STATUS_CODE,
        val isUserResolvable: Boolean = false,
    ) : GoogleServicesAvailability()

    /**
     * [Available] class that represent available state of google play services.
     *
     */
    data object Available : GoogleServicesAvailability()
}
