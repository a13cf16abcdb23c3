/*
 * Keeps the video chat token, HMAC and data string taken from a session JSON response, and sets
 * SocialNetworkCurrentUser.session.data from that same JSON. updateVideoChatData parses a fresh
 * response, persists it only when it carries a token, then fills the fields. restoreVideoChatData
 * refills them from the stored string, and clear wipes storage, session and fields.
 */
package com.lanritia

import android.content.Context
import com.google.gson.Gson
import com.model.profile.socialNetworkUser.SocialNetworkCurrentUser
import com.model.session.SessionUser
import com.model.session.SessionUserData
import com.utils.SharedPreferencesManager

object VideoChatData {

    var videoChatDataStr: String? = null
    var videoChatHmac: String? = null
    var token: String? = null

    private fun parseString(response: String) {
        SocialNetworkCurrentUser.session.data = Gson().fromJson(response, SessionUserData::class.java)
        SocialNetworkCurrentUser.session.data?.let {
            videoChatHmac = it.videochatHmac
            token = it.token
            videoChatDataStr = it.videochatData
        }
    }

    fun restoreVideoChatData(context: Context) {
        SharedPreferencesManager(context).fetchSocialLoginString()?.let {
            parseString(it)
        }
    }

    fun updateVideoChatData(context: Context, response: String) {
        SocialNetworkCurrentUser.session.data = Gson().fromJson(response, SessionUserData::class.java)
        // A response without a token still reaches memory but is not stored, so a later restore
        // brings back the last response that had one.
        SocialNetworkCurrentUser.session.data?.token?.let {
            SharedPreferencesManager(context).storeSocialLoginString(response)
        }
        parseString(response)
    }

    fun clear(context: Context) {
        SharedPreferencesManager(context).clear()
        SocialNetworkCurrentUser.session = SessionUser()
        videoChatDataStr = null
        videoChatHmac = null
        token = null
    }
}
