/*
 * Gives the app one object for its social-network requests, such as users, follows, favorites,
 * blocks, messages, photos, avatars, profile settings and subscriptions. Each method hands its
 * arguments to a matching request method inherited from SocialNetworkApi, and results reach the
 * caller through the ResponseCallback it passes. The class keeps no state between calls. A few
 * methods reshape their input before forwarding: they take ids out of a MessageModel, build a
 * small parameter map, or pass a map through JsonDecoder.decodeWithoutHTMLEscaping.
 */
package com.telbelia.socialNetwork

import android.graphics.Bitmap
import callbacks.ResponseCallback
import com.model.messages.MessageModel
import com.telbelia.socialNetwork.apiWorkers.SocialNetworkApi
import com.services.FirebaseRemoteConfigService
import com.utils.JsonDecoder

/**
 * Has no fields and no constructor arguments, so separate instances share nothing through this
 * class.
 */
class SocialNetworkManager() : SocialNetworkApi() {
    /**
     * parameters is the only map in this class whose values may be null; every other map parameter
     * is Map<String, Any>.
     */
    fun downloadUsers(parameters: Map<String, Any?>, useCache: Boolean, response: ResponseCallback) {
        getUsers(parameters, useCache, response)
    }

    /**
     * userId defaults to null, so callers may leave it out. getUser takes the callback first, so
     * the arguments are reordered here, and this call must follow any change to either signature.
     */
    fun downloadSocialNetworkUser(userId: String? = null, response: ResponseCallback, useCache: Boolean) {
        getUser(response, userId, useCache)
    }

    fun downloadLimits(response: ResponseCallback) {
        getLimits(response)
    }

    fun downloadSessionStatus(response: ResponseCallback) {
        getSessionStatus(response)
    }

    fun downloadUserAvatar(response: ResponseCallback) {
        getUserAvatar(response)
    }

    fun downloadUserFriends(
        userProfileID: String,
        queryParameters: Map<String, Any>,
        useCache: Boolean,
        response: ResponseCallback,
    ) {
        getUserFriends(userProfileID, queryParameters, useCache, response)
    }

    fun downloadUserFollowers(
        userProfileID: String,
        queryParameters: Map<String, Any>,
        useCache: Boolean,
        response: ResponseCallback,
    ) {
        getUserFollowers(userProfileID, queryParameters, useCache, response)
    }

    fun downloadUserRelationshipStatuses(response: ResponseCallback) {
        getUserRelationshipStatusesList(response)
    }

    fun reportUser(userId: String, params: Map<String, Any>, response: ResponseCallback) {
        postReportAbuseUser(userId, params, response)
    }

    fun reportMessage(
        messageModel: MessageModel,
        params: Map<String, Any>,
        response: ResponseCallback,
    ) {
        // The report is built from the message's senderId, not from the message's own id, so it is
        // tied to the sender.
        postReportAbuseMessage(messageModel.senderId.toString(), params, response)
    }

    fun blockUser(userId: String, response: ResponseCallback) {
        putBlockUser(userId, response)
    }


    fun followUser(userId: String, response: ResponseCallback) {
        postFollowUser(userId, response)
    }


    fun unfollowUser(userId: String, response: ResponseCallback) {
        deleteFollowedUser(userId, response)
    }

    fun addFavoriteUser(userId: String, response: ResponseCallback) {
        postAddFavoriteUser(userId, response)
    }

    fun removeFavoriteUser(userId: String, response: ResponseCallback) {
        deleteFavoriteUser(userId, response)
    }

    fun downloadUserFollowings(
        userProfileID: String,
        queryParameters: Map<String, Any>,
        useCache: Boolean,
        response: ResponseCallback,
    ) {
        getUserFollowings(userProfileID, queryParameters, useCache, response)
    }

    fun downloadUserProfilePhotos(
        parameters: Map<String, Any>,
        userId: String? = null,
        useCache: Boolean,
        response: ResponseCallback,
    ) {
        // As with getUser, the callback moves to the front. userId is optional here and defaults
        // to null.
        getProfilePhotos(response, parameters, userId, useCache)
    }

    fun downloadUserBlockedUsers(
        queryParameters: Map<String, Any>,
        useCache: Boolean,
        response: ResponseCallback,
    ) {
        getUserBlockedUsers(queryParameters, useCache, response)
    }

    fun unblockUser(userId: String, response: ResponseCallback) {
        deleteBlockedUser(userId, response)
    }

    /**
     * Message and conversation downloads take a refresh flag where other downloads take useCache,
     * and the flag is passed on unchanged.
     */
    fun downloadMessages(refresh: Boolean, response: ResponseCallback) {
        getMessages(refresh, response)
    }

    fun downloadConversation(
        userId: String,
        queryParameters: Map<String, Any>,
        refresh: Boolean,
        response: ResponseCallback,
    ) {
        getConversation(userId, queryParameters, refresh, response)
    }

    /**
     * The callback is optional and defaults to null, so a caller can delete without waiting for a
     * result. notifyMessagesBecomeRead has the same default.
     */
    fun deleteMessages(userId: String, response: ResponseCallback? = null) {
        requestDeleteMessages(userId, response)
    }

    fun downloadFavoritedYou(parameters: Map<String, Any>, useCache: Boolean, response: ResponseCallback) {
        getFavoritedYou(parameters, useCache, response)
    }

    fun downloadFavorites(parameters: Map<String, Any>, useCache: Boolean, response: ResponseCallback) {
        getFavorites(parameters, useCache, response)
    }

    fun downloadCountries(response: ResponseCallback) {
        getCountries(response)
    }

    fun updateCropForAvatar( bitmapParams: Map<String, Any>,  response: ResponseCallback) {
        putUpdateCropAvatar( bitmapParams, response)
    }

    fun uploadAvatar( bitmapParams: Map<String, Any>,  bitmap: Bitmap,  response: ResponseCallback) {
        postAvatar(bitmapParams, bitmap, response)
    }

    fun deleteProfileAvatar(response: ResponseCallback) {
        deleteAvatar(response)
    }

    fun followTrendyProfiles(parameters: Map<String, Any>, response: ResponseCallback) {
        postFollowTrendyProfiles(parameters, response)
    }

    fun downloadNewPhotos(parameters: Map<String, Any>, useCache: Boolean, response: ResponseCallback) {
        getPhotos(parameters, useCache, response)
    }

    fun deleteUserProfile(response: ResponseCallback) {
        deleteProfile(response)
    }

    fun uploadUserProfileSettings(params: Map<String, Any>, response: ResponseCallback) {
        putUserProfileSettings(params, response)
    }

    fun sendMessage(messageModel: MessageModel, response: ResponseCallback) {
        // Only three fields leave the model: receiverId, which is turned into a string, and
        // content and requestId under the keys "text" and "requestId". The !! throws a
        // NullPointerException when requestId is null, so callers must set it before sending.
        postMessage(messageModel.receiverId.toString(), mapOf("text" to messageModel.content, "requestId" to messageModel.requestId!!), response)
    }

    fun deleteMessage(messageModel: MessageModel, response: ResponseCallback) {
        // This does not call itself. The argument is a String, so the call resolves to the
        // inherited deleteMessage overload that takes an id string.
        deleteMessage(messageModel.id.toString(), response)
    }

    fun purchaseSubscription(params: Map<String, Any>, response: ResponseCallback) {
        postPurchaseSubscription(params, response)
    }

    fun notifyMessagesBecomeRead(userId: String, response: ResponseCallback? = null) {
        putUpdateReadStatusMessage(userId, response)
    }

    fun makeElasticRequest(parameters: Map<String, Any>, response: ResponseCallback) {
        // The map is first passed through JsonDecoder.decodeWithoutHTMLEscaping, and the converted
        // value goes to the inherited makeElasticRequest.
        makeElasticRequest(JsonDecoder.decodeWithoutHTMLEscaping(parameters), response)
    }

    fun unban(parameters: Map<String, Any>, response: ResponseCallback) {
        // The endpoint is read from the remote config each time this runs, so a changed unbanURL
        // takes effect without a new build. A base "B" becomes "B/unbans/android".
        val data = JsonDecoder.decodeWithoutHTMLEscaping(parameters)
        makePostUrlRequest(
            FirebaseRemoteConfigService.firebaseRemoteConfigModel.urlConfig.unbanURL + "/unbans/android", data, response
        )
    }

    fun uploadUserGalleryPhoto(bitmap: Bitmap, response: ResponseCallback) {
        postUserGalleryPhoto(bitmap, response)
    }

    fun deleteUserGalleryPhoto( photoId: Long,  response: ResponseCallback) {
        deleteUserPhoto(photoId, response)
    }

    fun searchCities(query: String, response: ResponseCallback) {
        // The free-text query becomes the only entry, under "name"; for example "Par" is sent as
        // {name=Par}.
        searchCities(mapOf("name" to query), response)
    }

    fun addFCMToken(parameters: Map<String, Any>, response: ResponseCallback) {
        postFCMToken(parameters, response)
    }
}
