/*
 * Application entry point that installs MultiDex while the base context is attached. On create, it
 * sets up debug logging, moves the social session into the session repository once, and records a
 * build version so that move is skipped on later launches. It then prepares remote config and the
 * default notification channel.
 */
package com.telnolia.tv

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import buildinfo.AppBuildInfo

import com.chat.api.data.model.SocialSessionApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.repository.UserSessionRepository
import com.chat.api.log.ChatApiLog
import com.telnolia.tv.core.android.notifications.NotificationManager
import com.telnolia.tv.core.config.FirebaseConfig

import dagger.hilt.android.HiltAndroidApp

import debug.DebugHooks
import debug.DebugState

import javax.inject.Inject

import logging.FileLogger

import preferences.PreferenceStore

import timber.log.Timber

@HiltAndroidApp(Application::class)
open class MainApplication: Hilt_MainApplication() {
    @Inject
    lateinit var userSessionRepository: UserSessionRepository
    @Inject
    lateinit var prefs: PreferenceStore
    @Inject
    lateinit var fileLogger: FileLogger
    @Inject
    lateinit var appBuildInfo: AppBuildInfo

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        try {
            base.packageName
            val manager = base.packageManager
            manager.getInstallerPackageName(base.packageName)
        } catch (ignored: Exception) {
            // ignored
        }
        // MultiDex has to be installed here, before onCreate, so classes kept in secondary dex
        // files can be loaded during the rest of startup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        // Hilt performs field injection inside super.onCreate(), so the lateinit fields must not
        // be read before this call.
        super.onCreate()
        DebugState.isDebugMode.value = false
        if (DebugState.isDebugMode.value) {
            val debugTree = Timber.DebugTree()
            Timber.plant(debugTree, fileLogger)
            ChatApiLog.install { Timber.d(it) }
        }
        DebugHooks.install { }
        
        // A stored buildVersion of 0 means this move has not run yet. The assignment below writes
        // a nonzero value, so the block runs at most once per install. The stored session may
        // still be null if neither source has one.
        if (prefs.buildVersion == 0) {
            var socialSession = userSessionRepository.fetchSocialSession()
            if (socialSession == null) {
                // Fall back to the session stored as JSON in the preferences
                socialSession = prefs.oldSocialSessionJson
                    ?.let { prefs.gson.fromJson(it, SocialSessionApiModel::class.java) }
                    ?.toDomainModel()
            }
            userSessionRepository.storeSocialSession(socialSession)
        }
        prefs.buildVersion = 605108

        FirebaseConfig.initConfig()
        // Fills NotificationManager.CHANNEL_ID, which every reminder built later reads, so it must
        // happen before anything is scheduled.
        NotificationManager.createDefaultChannel(applicationContext)

    }
}
