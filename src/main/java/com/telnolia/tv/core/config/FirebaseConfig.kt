package com.telnolia.tv.core.config

import android.os.Build
import com.google.firebase.remoteconfig.CustomSignals
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.lanritia.DeveloperModeUtils
import com.talladex.shared.features.blockuser.data.AgeSignalConfig
import com.talladex.shared.features.videochat.model.*
import com.utils.LocalAnalytics
import com.utils.WebRTCSignalingConfiguration
import logging.AppLogger

object FirebaseConfig {
    /**
     * This is built once, on first access, from the values active at that moment. Later
     * fetchConfig calls hand a fresh model to their callback and do not update this one.
     */
    val cachedModel: FirebaseConfigModel by lazy { getConfigFromCache() }

    /**
     * Any exception, such as malformed JSON, a non-numeric number or a wrong cast, stops parsing
     * at that key. Later keys keep their model defaults, earlier ones keep their parsed values,
     * and the partly filled model is still returned.
     */
    private fun getConfigFromCache(): FirebaseConfigModel {
        val config: FirebaseConfigModel = FirebaseConfigModel()

        try {
            val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val errorSpawnModel: String = remoteConfig.getString("errorSpawnModel")

            if (errorSpawnModel.length > 0) {
                config.errorSpawnModel = Gson().fromJson<ErrorSpawnModel?>(
                    errorSpawnModel,
                    ErrorSpawnModel::class.java
                )
                // This global logging flag is set only when errorSpawnModel is present.
                LocalAnalytics.shouldGatherLogs = config.errorSpawnModel.isLogElasticEnabled
            }

            val rawBandwidth: String = remoteConfig.getString("bandwidth_limit")

            if (rawBandwidth.length > 0) {
                val videoBandwidth: Int = rawBandwidth.toInt()

                // A value of 0 turns limiting off, and the previous limitedBitrate is left as it
                // was.
                if (videoBandwidth != 0) {
                    config.bitrate.limitBandwidth = true
                    config.bitrate.limitedBitrate = videoBandwidth
                } else {
                    config.bitrate.limitBandwidth = false
                }
            }

            val rawDisabledCountriesForTranslate: String =
                remoteConfig.getString("disabledCountriesForTranslate")

            if (rawDisabledCountriesForTranslate != "") {
                // Items are not trimmed, so "US, DE" yields " DE".
                config.translation.disabledCountriesForTranslate =
                    rawDisabledCountriesForTranslate.split(Regex(","))
                        .toTypedArray()
            }

            val rawtranslationLimit: String = remoteConfig.getString("translationLimit")

            if (rawtranslationLimit != "") {
                // The expected form is "maxLen,maxWords": "500,50" gives maxLenStrToTrans 500 and
                // maxWordsToTrans 50. Fewer than two items throws and ends parsing.
                val translationLimit: Array<String> =
                    rawtranslationLimit.split(Regex(","))
                        .toTypedArray()
                config.translation.maxLenStrToTrans =
                    translationLimit.get(0).toInt()
                config.translation.maxWordsToTrans =
                    translationLimit.get(1).toInt()
            }

            val rawTurn: String = remoteConfig.getString("admin_turn_server")

            if (rawTurn != "") {
                config.servers.adminTurn = rawTurn
                // The admin TURN server is also pushed into the shared signaling configuration.
                WebRTCSignalingConfiguration.defaultTurnServerForAdmin = rawTurn
            }

            val rawUserFilterConfig: String =
                remoteConfig.getString("badFilterForGoodUser")

            if (rawUserFilterConfig.length > 0) {
                config.videochatUserIgnoreFilter = Gson().fromJson(
                    rawUserFilterConfig,
                    VideochatUserIgnoreFilterModel::class.java
                )
            }

            val rawUrlConfig: String = remoteConfig.getString("API_URLS")

            if (rawUrlConfig.length > 0) {
                config.urlConfig = Gson()
                    .fromJson<URLConfigModel?>(
                        rawUrlConfig,
                        URLConfigModel::class.java
                    )
            }

            val rawRatingModel: String = remoteConfig.getString("rating_review")

            if (rawRatingModel.length > 0) {
                config.ratingModel = Gson().fromJson<RatingModel?>(
                    rawRatingModel,
                    RatingModel::class.java
                )
            }

            val rawUnbanConditionsModel: String = remoteConfig.getString("unban_conditions")

            if (rawUnbanConditionsModel.length > 0) {
                config.unbanConditions = Gson().fromJson<UnbanConditionsModel?>(
                    rawUnbanConditionsModel,
                    UnbanConditionsModel::class.java
                )
            }

            val rawFeaturesModel: String = remoteConfig.getString("videochat_features")

            if (rawFeaturesModel.length > 0) {
                config.videochatFeatures = Gson().fromJson<VideochatFeaturesModel?>(
                    rawFeaturesModel,
                    VideochatFeaturesModel::class.java
                )
                DeveloperModeUtils.shared().developerCountryCode =
                    config.videochatFeatures.testRoomCountryCode

                // This must come after the parse above, because the parse replaces
                // videochatFeatures and would discard an earlier isPlanB.
                config.testOptions.isPlanB?.let {
                    config.videochatFeatures.isPlanB = it
                }
            }

            val socPermissions: String = remoteConfig.getString("soc_permissions")

            if (socPermissions != "") {
                val permissionsByApp: Map<*, *> = Gson().fromJson<MutableMap<*, *>>(
                    socPermissions,
                    MutableMap::class.java
                )

                // Only the entry under "3001" is read. Other keys are ignored.
                val permissions = permissionsByApp.get("3001") as Map<*, *>?

                if (permissions != null) {
                    val fb = permissions.get("fb") as List<*>?

                    if (fb != null) {
                        // Clearing first makes the remote list replace the default entries instead
                        // of adding to them. A non-string entry throws here.
                        config.socialPermissions.fb.clear()
                        for (indexedPermission: IndexedValue<*> in fb.withIndex()) {
                            config.socialPermissions.fb
                                .add(indexedPermission.value as String)
                        }
                    }
                }
            }

            val rawForceDisableSocLoginConfig: String =
                remoteConfig.getString("soc_login_settings")

            if (rawForceDisableSocLoginConfig != "") {
                val socLoginConfigByApp: Map<*, *> =
                    Gson().fromJson<MutableMap<*, *>>(
                        rawForceDisableSocLoginConfig,
                        MutableMap::class.java
                    )

                val socLoginConfig = socLoginConfigByApp.get("3001") as Map<*, *>?

                if (socLoginConfig != null) {
                    val fbLoginConfig = socLoginConfig.get("fb") as Map<*, *>?

                    if (fbLoginConfig != null) {
                        val disableLogin: Any? = fbLoginConfig.get("login_disabled")

                        // A missing or non-boolean value leaves the current setting unchanged.
                        if ((disableLogin != null) && disableLogin is Boolean) {
                            // This writes into videochatFeatures, so it must stay after the
                            // videochat_features parse, which replaces that object.
                            config.videochatFeatures.forceDisableSocialLoginFor10Android =
                                disableLogin
                        }
                    }
                }
            }

            val socSettingsModel: String = remoteConfig.getString("soc_settings")
            val reconnectionModel: String = remoteConfig.getString("connection_params")

            if (socSettingsModel != "") {
                config.socialSettings = Gson().fromJson<SocialSettingsModel?>(
                    remoteConfig.getString("soc_settings"),
                    SocialSettingsModel::class.java
                )
            }

            if (reconnectionModel != "") {
                config.reconnection = Gson().fromJson<ReconnectionModel?>(
                    remoteConfig.getString("connection_params"),
                    ReconnectionModel::class.java
                )
            }

            // This is always overwritten. Missing keys give false and 0, and a threshold outside
            // Int range is truncated by toInt.
            config.ageSignalConfig = AgeSignalConfig(
                remoteConfig.getBoolean("age_signals_enabled"),
                remoteConfig.getLong("age_signals_threshold").toInt()
            )

            val rawConfig: String = remoteConfig.getString("selfie_tracking_config")

            if (rawConfig.length > 0) {
                config.selfieTracking = Gson().fromJson<SelfieTrackingConfig?>(
                    rawConfig,
                    SelfieTrackingConfig::class.java
                )
            }
        } catch (e: Exception) {
            AppLogger.d(e, "Fetch config")
        }

        return config
    }

    fun fetchConfig(onFetched: (FirebaseConfigModel) -> Unit) {
        val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings: FirebaseRemoteConfigSettings =
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        // XML resource holding the default Remote Config values
        firebaseRemoteConfig.setDefaultsAsync(2132082693)
        // The listener runs on failure as well as success. In that case the model is built from
        // the previously activated values or the defaults.
        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { _ ->
                onFetched(getConfigFromCache())
            }
    }

    fun initConfig() {
        // Lets Remote Config conditions target the device's Android SDK level
        FirebaseRemoteConfig.getInstance().setCustomSignals(
            CustomSignals.Builder()
                .put("android_sdk", Build.VERSION.SDK_INT.toLong())
                .build()
        )
    }
}
