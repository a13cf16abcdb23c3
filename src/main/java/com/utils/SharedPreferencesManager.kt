package com.utils

import android.content.Context
import androidx.core.content.edit

/**
 * The video chat's login data in the "tallaDex" settings file: the lobby registration (stored
 * encrypted) and the social session's JSON.
 */
class SharedPreferencesManager(context: Context) {
    private val preferences = context.getSharedPreferences("tallaDex", Context.MODE_PRIVATE)

    fun storeEncryptedLobbyLoginDataString(data: String) = preferences.edit { putString(KEY_LOBBY_LOGIN, data) }

    fun fetchEncryptedLobbyLoginDataString(): String? = preferences.getString(KEY_LOBBY_LOGIN, null)

    fun storeSocialLoginString(json: String) = preferences.edit { putString(KEY_SOCIAL_LOGIN, json) }

    fun fetchSocialLoginString(): String? = preferences.getString(KEY_SOCIAL_LOGIN, null)

    /** Forgets the social session; the lobby registration stays. */
    fun clear() = preferences.edit { remove(KEY_SOCIAL_LOGIN) }

    private companion object {
        const val KEY_LOBBY_LOGIN = "lobbyLoginData"
        const val KEY_SOCIAL_LOGIN = "videoChatData"
    }
}
