/*
 * Builds the REST calls for users, messages, photos, favorites, blocks, follows and reference
 * lists, and hands each one to the inherited makeRequest or upload with an HTTP method, a relative
 * path and the caller's callback. Most paths embed the current user's id, which getUserId reads
 * from the SocialNetworkCurrentUser session, so those methods need a session with user data before
 * they are called. When that id is null, such methods send nothing and never invoke the callback.
 * No method returns a value; any response reaches the caller through the ResponseCallback passed
 * in.
 */
package com.telbelia.socialNetwork.apiWorkers

import android.graphics.Bitmap
import callback.ResponseCallback
import com.model.profile.socialNetworkUser.SocialNetworkCurrentUser
import com.telbelia.socialNetwork.ApiHandler
import com.telbelia.socialNetwork.RequestMethod
import com.utils.extensions.getTimeZoneOffset
import d1.b_2
import java.util.Calendar

open class SocialNetworkApi : ApiHandler() {

    /**
     * Returns null when the session holds no data or no user id; otherwise it returns the id as
     * text, e.g. userId 7 gives "7", which callers splice into paths such as users/7/avatar.
     */
    private fun getUserId() = SocialNetworkCurrentUser.session.data?.userId?.toString()

    fun deleteAvatar(response: ResponseCallback) {
        // The ?.let means that without a current-user id the DELETE is skipped and the callback
        // gets nothing; every method below that calls getUserId follows this pattern.
        getUserId()?.let {
            makeRequest(RequestMethod.DELETE, "users/$it/avatar", response)
        }
    }

    fun deleteBlockedUser(blockedUserId: String, response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.DELETE,
                "users/$it/blocked-users/$blockedUserId",
                response
            )
        }
    }

    fun deleteFavoriteUser(favoriteUserId: String, response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.DELETE,
                "users/$it/favorites/$favoriteUserId",
                response
            )
        }
    }

    /**
     * Unfollowing removes the current user from the target's subscribers, so the target comes
     * first: current user 7 unfollowing 42 sends DELETE users/42/subscribers/7, and postFollowUser
     * uses the same path with POST.
     */
    fun deleteFollowedUser(followingUserId: String, response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.DELETE,
                "users/$followingUserId/subscribers/$it",
                response
            )
        }
    }

    /**
     * The message is addressed by its own id only, so this call does not need a current-user id.
     */
    fun deleteMessage(messageId: String, response: ResponseCallback) {
        makeRequest(RequestMethod.DELETE, "messages/$messageId", response)
    }

    /**
     * Deletes the users/{id} resource that getUser reads and putUserProfileSettings updates.
     */
    fun deleteProfile(response: ResponseCallback) {
        getUserId()?.let { makeRequest(RequestMethod.DELETE, "users/$it", response) }
    }

    fun deleteUserPhoto(photoId: Long, response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(RequestMethod.DELETE, "users/$it/photos/$photoId", response)
        }
    }

    /**
     * Fetches the thread between the current user and userId: with current id 7 and userId "42"
     * the path is users/7/interlocutors/42/messages, queryParameters go with the request and
     * cacheable is passed as makeRequest's cache flag.
     */
    fun getConversation(
        userId: String,
        queryParameters: Map<String, Any?>,
        cacheable: Boolean,
        response: ResponseCallback
    ) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.GET,
                "users/$it/interlocutors/$userId/messages",
                response,
                queryParameters,
                cacheable
            )
        }
    }

    /**
     * authorized = false fetches the country list without the session's authorization, so it does
     * not depend on login.
     */
    fun getCountries(response: ResponseCallback) {
        makeRequest(RequestMethod.GET, "countries", response, authorized = false)
    }

    /**
     * Lists the users who added the current user to their favorites, the reverse of getFavorites.
     */
    fun getFavoritedYou(
        queryParameters: Map<String, Any?>,
        cacheable: Boolean,
        response: ResponseCallback
    ) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.GET,
                "users/$it/favorited-by",
                response,
                queryParameters,
                cacheable
            )
        }
    }

    fun getFavorites(
        queryParameters: Map<String, Any?>,
        cacheable: Boolean,
        response: ResponseCallback
    ) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.GET,
                "users/$it/favorites",
                response,
                queryParameters,
                cacheable
            )
        }
    }

    fun getLimits(response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.GET,
                "users/$it/limits",
                response
            )
        }
    }

    /**
     * Lists the current user's conversation partners, whose per-partner messages getConversation
     * reads.
     */
    fun getMessages(cacheable: Boolean, response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.GET,
                "users/$it/interlocutors",
                response,
                cache = cacheable
            )
        }
    }

    /**
     * Photo listing that needs no user id; the request carries the tag "getPhotos" along with the
     * query and cache flag.
     */
    fun getPhotos(
        queryParameters: Map<String, Any?>,
        cacheable: Boolean,
        response: ResponseCallback
    ) {
        makeRequest(
            RequestMethod.GET,
            "photos",
            response,
            queryParameters,
            cacheable,
            tag = "getPhotos"
        )
    }

    /**
     * A null userId falls back to the current user's own photos; if both are null, nothing is
     * requested.
     */
    fun getProfilePhotos(
        response: ResponseCallback, queryParameters: Map<String, Any?>,
        userId: String? = null, cacheable: Boolean
    ) {
        (userId ?: getUserId())?.let {
            makeRequest(
                RequestMethod.GET,
                "users/$it/photos",
                response,
                queryParameters,
                cacheable,
                cacheable
            )
        }
    }

    fun getSessionStatus(response: ResponseCallback) {
        b_2.a
        b_2.d!!
        // The cache flag is always true here, v=4 travels inside the path, and X-TZ-Offset carries
        // whatever getTimeZoneOffset computes from a fresh Calendar at call time; no current-user
        // id is needed.
        makeRequest(
            RequestMethod.GET,
            "sessions/me?v=4",
            response,
            cache = true,
            headers = mapOf("X-TZ-Offset" to Calendar.getInstance().getTimeZoneOffset())
        )
    }

    /**
     * Uses the same fallback as getProfilePhotos: an explicit userId is fetched as given,
     * otherwise the current user's own profile.
     */
    fun getUser(response: ResponseCallback, userId: String? = null, cacheable: Boolean) {
        (userId ?: getUserId())?.let {
            makeRequest(
                RequestMethod.GET,
                "users/$it",
                response,
                cache = cacheable
            )
        }
    }

    fun getUserAvatar(response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.GET,
                "users/${it}/avatar",
                response
            )
        }
    }

    /**
     * Lists the current user's blocked users, the collection that putBlockUser adds to and
     * deleteBlockedUser removes from.
     */
    fun getUserBlockedUsers(
        queryParameters: Map<String, Any?>,
        cacheable: Boolean,
        response: ResponseCallback
    ) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.GET,
                "users/$it/blocked-users",
                response,
                queryParameters,
                cacheable
            )
        }
    }

    /**
     * This method and the next two take the profile id explicitly, so they can read any user's
     * lists without a session id; followers map to subscribers and followings to subscriptions.
     */
    fun getUserFollowers(
        userProfileID: String,
        queryParameters: Map<String, Any?>,
        cacheable: Boolean,
        response: ResponseCallback
    ) {
        makeRequest(
            RequestMethod.GET,
            "users/${userProfileID}/subscribers",
            response,
            queryParameters,
            cacheable
        )
    }

    fun getUserFollowings(
        userProfileID: String,
        queryParameters: Map<String, Any?>,
        cacheable: Boolean,
        response: ResponseCallback
    ) {
        makeRequest(
            RequestMethod.GET,
            "users/${userProfileID}/subscriptions",
            response,
            queryParameters,
            cacheable
        )
    }

    fun getUserFriends(
        userProfileID: String,
        queryParameters: Map<String, Any?>,
        cacheable: Boolean,
        response: ResponseCallback
    ) {
        makeRequest(
            RequestMethod.GET,
            "users/${userProfileID}/friends",
            response,
            queryParameters,
            cacheable
        )
    }

    /**
     * Also sent with authorized = false: the relationship dictionary is fetched without the
     * session.
     */
    fun getUserRelationshipStatusesList(response: ResponseCallback) {
        makeRequest(RequestMethod.GET, "relationship-dictionary", response, authorized = false)
    }

    /**
     * Searches across users through the "users/" path, trailing slash as written, and tags the
     * request "getUsers".
     */
    fun getUsers(
        queryParameters: Map<String, Any?>,
        cacheable: Boolean,
        response: ResponseCallback
    ) {
        makeRequest(
            RequestMethod.GET,
            "users/",
            response,
            queryParameters,
            cacheable,
            tag = "getUsers"
        )
    }

    /**
     * Adds favoriteUserId to the current user's favorites; deleteFavoriteUser sends DELETE on the
     * same path.
     */
    fun postAddFavoriteUser(favoriteUserId: String, response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(RequestMethod.POST, "users/$it/favorites/$favoriteUserId", response)
        }
    }

    /**
     * Goes through upload rather than makeRequest, passing the user segment and the avatar segment
     * separately, each starting with a slash, plus bitmapParams with the image.
     */
    fun postAvatar(
        bitmapParams: Map<String, Any?>,
        bitmap: Bitmap, response: ResponseCallback
    ) {
        getUserId()?.let {
            upload("/$it", "/avatar", bitmapParams, bitmap, response)
        }
    }

    /**
     * The only call in this class with urlEncoded = true, so makeRequest receives params with that
     * encoding flag set.
     */
    fun postFCMToken(
        params: Map<String, Any?>,
        response: ResponseCallback
    ) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.POST,
                "users/$it/fcm_tokens",
                response,
                params,
                urlEncoded = true
            )
        }
    }

    fun postFollowTrendyProfiles(
        params: Map<String, Any?>,
        response: ResponseCallback
    ) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.POST,
                "users/$it/featured_reverse_subscribers",
                response,
                params
            )
        }
    }

    fun postFollowUser(followingUserId: String, response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(RequestMethod.POST, "users/$followingUserId/subscribers/$it", response)
        }
    }

    /**
     * Posts to the same thread path that getConversation reads, with params as the message
     * payload.
     */
    fun postMessage(
        userId: String,
        params: Map<String, Any?>,
        response: ResponseCallback
    ) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.POST,
                "users/$it/interlocutors/$userId/messages",
                response,
                params
            )
        }
    }

    /**
     * Not tied to a user id: the purchase is described by params alone.
     */
    fun postPurchaseSubscription(params: Map<String, Any?>, response: ResponseCallback) {
        makeRequest(RequestMethod.POST, "premium_subscriptions/android", response, params)
    }

    /**
     * Both report methods post to the reported user's complaints collection, so only the
     * caller-built params tell a message report from a user report.
     */
    fun postReportAbuseMessage(
        reportedUserId: String,
        params: Map<String, Any>,
        response: ResponseCallback
    ) {
        makeRequest(
            RequestMethod.POST,
            "users/$reportedUserId/complaints",
            response,
            params
        )
    }

    fun postReportAbuseUser(reportedUserId: String, params: Map<String, Any>, response: ResponseCallback) {
        makeRequest(
            RequestMethod.POST,
            "users/$reportedUserId/complaints",
            response,
            params
        )
    }

    /**
     * The gallery upload passes null in place of extra params, unlike postAvatar.
     */
    fun postUserGalleryPhoto(bitmap: Bitmap, response: ResponseCallback) {
        getUserId()?.let {
            upload("/$it", "/photos", null, bitmap, response)
        }
    }

    /**
     * Blocking is a PUT on the same path that deleteBlockedUser removes.
     */
    fun putBlockUser(blockedUserId: String, response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.PUT,
                "users/$it/blocked-users/$blockedUserId",
                response
            )
        }
    }

    /**
     * Sends the crop params to the existing avatar with PUT; no image is uploaded.
     */
    fun putUpdateCropAvatar(params: Map<String, Any?>, response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(RequestMethod.PUT, "users/$it/avatar", response, params)
        }
    }

    /**
     * Marks the thread with interlocutorId through a PUT without params; response may be null and
     * is passed to makeRequest unchanged.
     */
    fun putUpdateReadStatusMessage(interlocutorId: String, response: ResponseCallback?) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.PUT,
                "users/$it/interlocutors/$interlocutorId/messages",
                response
            )
        }
    }

    fun putUserProfileSettings(params: Map<String, Any?>, response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(RequestMethod.PUT, "users/$it", response, params)
        }
    }

    /**
     * Deletes the whole conversation with interlocutorId, one level above the messages path;
     * response may be null here too.
     */
    fun requestDeleteMessages(interlocutorId: String, response: ResponseCallback?) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.DELETE,
                "users/$it/interlocutors/$interlocutorId",
                response
            )
        }
    }

    /**
     * City lookups always send the cache flag true, carry the tag "searchCities" and need no
     * session.
     */
    fun searchCities(queryParameters: Map<String, Any?>, response: ResponseCallback) {
        makeRequest(
            RequestMethod.GET,
            "cities",
            response,
            queryParameters,
            true,
            tag = "searchCities"
        )
    }

    /**
     * map defaults to null, so a rating can be posted with no params at all.
     */
    fun sendRating(map: Map<String, Any>? = null, response: ResponseCallback) {
        getUserId()?.let {
            makeRequest(
                RequestMethod.POST,
                "users/$it/app_reviews",
                response,
                map
            )
        }
    }
}
