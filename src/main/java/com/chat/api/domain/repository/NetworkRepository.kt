package com.chat.api.domain.repository

import android.graphics.Bitmap
import com.chat.api.data.model.NetworkConfig
import com.chat.api.data.repository.WebCacheType
import com.chat.api.domain.model.AnalyticsRequest
import com.chat.api.domain.model.AuthReceiptRequest
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.Avatar
import com.chat.api.domain.model.EmailConfirmationContainer
import com.chat.api.domain.model.EmailLoginLink
import com.chat.api.domain.model.SortPositionSwap
import com.chat.api.domain.model.Interlocutors
import com.chat.api.domain.model.MessageModel
import com.chat.api.domain.model.MessageWrapper
import com.chat.api.domain.model.OpenCity
import com.chat.api.domain.model.Photo
import com.chat.api.domain.model.PhotoList
import com.chat.api.domain.model.PlainName
import com.chat.api.domain.model.PremiumSubscription
import com.chat.api.domain.model.PremiumSubscriptionContainer
import com.chat.api.domain.model.ProfileNotification
import com.chat.api.domain.model.ResolvedCity
import com.chat.api.domain.model.ResolvedCityUpdateRequest
import com.chat.api.domain.model.SearchModel
import com.chat.api.domain.model.SocialLimits
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.SocialUserCountry
import com.chat.api.domain.model.UpdateAlias
import com.chat.api.domain.model.UpdateFcmRequest
import com.chat.api.domain.model.UpdateUser
import com.chat.api.domain.model.UserList
import com.chat.api.domain.model.UserRelationship
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Repository interface for remote and web-content access.
 *
 * Implementations call the API and wrap results into [AppResult].
 */
interface NetworkRepository {
    // region Networking config

    companion object {
        /**
         * The config is kept in the interface companion, so the whole process shares one value. It
         * starts as NetworkConfig(), so networkConfig always holds a value before setUpConfig is
         * called.
         */
        private val _networkConfig = MutableStateFlow(NetworkConfig())
        /**
         * This is exposed read-only, and only setUpConfig can change it.
         */
        val networkConfig = _networkConfig.asStateFlow()

        /** Updates the networking configuration used by the underlying client. */
        fun setUpConfig(config: NetworkConfig) { _networkConfig.update { config } }
    }

    // endregion
    // region Authentication & Session
    /** Authenticates the user via a social network. */
    suspend fun loginViaSocialNetwork(
        suffixURL: String,
        authRequest: AuthRequest,
        language: String
    ): AppResult<SocialSession, NetworkError>

    /** Links another sign-in provider to the stored session. */
    suspend fun linkViaSocialNetwork(
        suffixURL: String,
        authRequest: AuthRequest,
        language: String
    ): AppResult<SocialSession, NetworkError>

    /** Asks the server to mail a login link. */
    suspend fun requestLoginViaEmail(email: String, language: String): AppResult<EmailLoginLink, NetworkError>

    suspend fun requestEmailLoginLink(email: String, language: String): AppResult<EmailLoginLink, NetworkError>

    /** Logs in with the token of a mailed login link. */
    suspend fun loginViaEmail(token: String): AppResult<SocialSession, NetworkError>

    suspend fun verifyEmailLogin(token: String): AppResult<SocialSession, NetworkError>

    /** Authenticates the user using a purchase receipt. */
    suspend fun loginViaPurchaseReceipt(loginRequest: AuthReceiptRequest): AppResult<SocialSession, NetworkError>

    /** Downloads the current session status. */
    suspend fun downloadSessionStatus(): AppResult<SocialSession, NetworkError>

    /**
     * Success carries Any, so only the Success or Error outcome is meaningful. The same holds for
     * every AppResult<Any, NetworkError> below.
     */
    suspend fun deleteProfile(): AppResult<Any, NetworkError>

    /**
     * Sends a typed partial model and returns the resulting user.
     */
    suspend fun uploadUserProfileSettings(
        partialModel: UpdateUser
    ): AppResult<SocialNetworkUser, NetworkError>

    /**
     * This overload takes raw field names instead of UpdateUser. Map values may be null, and it
     * returns the same SocialNetworkUser type.
     */
    suspend fun uploadUserProfileSettings(
        fields: Map<String, Any?>
    ): AppResult<SocialNetworkUser, NetworkError>

    /**
     * Returns the limits as SocialLimits.
     */
    suspend fun fetchUserLimits(): AppResult<SocialLimits, NetworkError>

    /** Downloads relationship statuses for the authenticated user. */
    suspend fun downloadUserRelationshipStatuses(): AppResult<List<UserRelationship>, NetworkError>

    /**
     * All four identifiers are passed as strings.
     */
    suspend fun videoChatUnban(packageId: String, chatId: String, orderId: String, sku: String): AppResult<Any, NetworkError>

    /**
     * Takes userId as a String, whereas the social graph methods take a Long.
     */
    suspend fun getUserData(userId: String): AppResult<SocialNetworkUser, NetworkError>

    /**
     * The timestamp is a Long, and this signature does not fix its unit.
     */
    suspend fun markNewSubscribers(timestamp: Long): AppResult<Any, NetworkError>

    /**
     * Takes the same kind of Long timestamp as markNewSubscribers.
     */
    suspend fun markNewFriends(timestamp: Long): AppResult<Any, NetworkError>

    /**
     * Requires both the numeric userId and the token request.
     */
    suspend fun postFCMToken(userId: Long, tokenRequest: UpdateFcmRequest): AppResult<Any, NetworkError>
    // endregion
    // region Account & Profile

    /** Fetches the current user's notification list. */
    suspend fun getProfileNotifications(): AppResult<List<ProfileNotification>, NetworkError>

    /** Marks a single notification as read. */
    suspend fun readProfileNotifications(notificationId: Long): AppResult<Any, NetworkError>

    /** Updates a single alias value. */
    suspend fun uploadAliasSettings(alias: UpdateAlias): AppResult<SocialNetworkUser, NetworkError>

    /** Uploads a new avatar bitmap for the user. */
    suspend fun uploadAvatar(parameters: Avatar.Parameters, bitmap: Bitmap): AppResult<Avatar, NetworkError>

    /** Updates avatar cropping parameters on the backend. */
    suspend fun updateAvatarCrop(parameters: Avatar.Parameters): AppResult<Avatar, NetworkError>

    /** Deletes the current user's avatar. */
    suspend fun deleteAvatar(): AppResult<Any, NetworkError>

    /** Uploads a new photo to the user's gallery (returns the created [Photo]). */
    suspend fun uploadGalleryPhoto(
        bitmap: Bitmap,
        accessLevel: String
    ): AppResult<Photo, NetworkError>

    /** Deletes a photo from the user's gallery. */
    suspend fun deletePhoto(photoId: Long): AppResult<Any, NetworkError>

    /** Downloads the avatar state for the user. */
    suspend fun downloadUserAvatarData(): AppResult<Avatar, NetworkError>

    /** Toggles premium avatar usage*/
    suspend fun togglePremiumAvatar(isEnabled: Boolean): AppResult<PremiumSubscription, NetworkError>

    /** Submits age signal verification for the given photo. */
    suspend fun uploadAgeSignalVerification(photoId: Long, challengeType: Int): AppResult<Any, NetworkError>

    /** Reorders the user's photos. */
    suspend fun swapPhotoSortPositions(userId: Long, swaps: List<SortPositionSwap>): AppResult<Any, NetworkError>

    /** Reorders the user's favorites. */
    suspend fun swapFavoriteSortPositions(userId: Long, swaps: List<SortPositionSwap>): AppResult<Any, NetworkError>

    /** Uploads a selfie tracking picture. */
    suspend fun uploadSelfieTrackingPicture(
        userId: Long,
        imageData: ByteArray,
        isLast: Boolean
    ): AppResult<Any, NetworkError>

    // endregion
    // region Discovery & Search

    /** Performs a user search based on [searchModel]. */
    suspend fun getUsers(searchModel: SearchModel): AppResult<UserList, NetworkError>

    /** Fetches list of cities based on search query. */
    suspend fun searchCities(query: String): AppResult<List<PlainName>, NetworkError>

    /** Autocompletes city names. */
    suspend fun cityAutoComplete(locale: String, cityQuery: String, countryCode: String): AppResult<List<OpenCity>, NetworkError>

    /** Updates the locale of resolved cities. */
    suspend fun updateCitiesLocale(request: ResolvedCityUpdateRequest): AppResult<List<ResolvedCity>, NetworkError>

    /** Searches gallery photos by user filter. */
    suspend fun getSearchPhotos(searchModel: SearchModel): AppResult<PhotoList, NetworkError>

    // endregion
    // region Social Graph
    /** Follows a user. */
    suspend fun followUser(userId: Long): AppResult<Any, NetworkError>

    /** Unfollows a user. */
    suspend fun unfollowUser(userId: Long): AppResult<Any, NetworkError>

    /** Follows the given trend profiles. */
    suspend fun followTrendProfiles(userIds: List<Long>): AppResult<Any, NetworkError>

    /** Blocks a user. */
    suspend fun blockUser(userId: Long): AppResult<Any, NetworkError>

    /** Unblocks a previously blocked user. */
    suspend fun unblockUser(userId: Long): AppResult<Any, NetworkError>

    /** Favorites a user. */
    suspend fun favoriteUser(userId: Long): AppResult<Any, NetworkError>

    /** Unfavorites a user. */
    suspend fun unFavoriteUser(userId: Long): AppResult<Any, NetworkError>

    /** Reports a user with a given report [templateId]. */
    suspend fun reportUser(userId: Long, templateId: Int, imageId: Long?): AppResult<Any, NetworkError>

    /** Reports a photo by [templateId]. */
    suspend fun reportPhoto(photoId: Long, templateId: Int, reporterId: Long): AppResult<Any, NetworkError>

    /** Reports a message by [templateId]. */
    suspend fun reportMessage(messageId: Long, templateId: Int, reporterId: Long): AppResult<Any, NetworkError>

    /** Submits user rating feedback. */
    suspend fun sendRating(rate: Int?, feedback: String): AppResult<Any, NetworkError>

    /** Sends analytics to the server. */
    suspend fun sendAnalytics(request: AnalyticsRequest): AppResult<Any, NetworkError>

    /** Fetch user countries list. */
    suspend fun getSocialUserCountries(): AppResult<List<SocialUserCountry>, NetworkError>

    /** Fetch list of social network user followers profiles*/
    suspend fun getSubscribers(
        userId: Long,
        pageSize: Int,
        pageSource: Int
    ): AppResult<List<SocialNetworkUser>, NetworkError>

    /**
     * Paged with the same pageSize and pageSource pair as getSubscribers.
     */
    suspend fun getSubscriptions(
        userId: Long,
        pageSize: Int,
        pageSource: Int
    ): AppResult<List<SocialNetworkUser>, NetworkError>

    /**
     * Paged with the same pageSize and pageSource pair as getSubscribers.
     */
    suspend fun getFriends(
        userId: Long,
        pageSize: Int,
        pageSource: Int
    ): AppResult<List<SocialNetworkUser>, NetworkError>

    /**
     * Unlike getSubscribers, this takes no userId, only the paging pair.
     */
    suspend fun getFavoriteByUsers(
        pageSize: Int,
        pageSource: Int
    ): AppResult<List<SocialNetworkUser>, NetworkError>

    /**
     * Takes no userId, only pageSize and pageSource.
     */
    suspend fun getFavoriteUsers(
        pageSize: Int,
        pageSource: Int
    ): AppResult<List<SocialNetworkUser>, NetworkError>

    /**
     * Takes no userId, only pageSize and pageSource.
     */
    suspend fun getBlockedUsers(
        pageSize: Int,
        pageSource: Int
    ): AppResult<List<SocialNetworkUser>, NetworkError>

    /**
     * Paged like the user lists, but returns a PhotoList instead of a list of users.
     */
    suspend fun getProfilePhotos(
        userId: Long,
        pageSize: Int,
        pageSource: Int
    ): AppResult<PhotoList, NetworkError>

    /**
     * Provider names come back as plain strings.
     */
    suspend fun fetchLoginProviders() : AppResult<List<String>, NetworkError>

    // endregion
    // region Messaging

    suspend fun notifyMessagesBecomeRead(dialogId: Long): AppResult<Any, NetworkError>

    /**
     * Targets a single message by messageId.
     */
    suspend fun deleteMessage(messageId: Long): AppResult<Any, NetworkError>

    /**
     * Keyed by dialogId rather than messageId, unlike deleteMessage.
     */
    suspend fun deleteMessages(dialogId: Long): AppResult<Any, NetworkError>

    /**
     * dialogId may be null. userId is an Int here, while the other user ids in this interface are
     * Long.
     */
    suspend fun downloadChatMessages(versionId: Long, dialogId: Long?, userId: Int): AppResult<MessageWrapper, NetworkError>


    /**
     * Paged by pageSize and pageSource, and returns a single Interlocutors value rather than a
     * list.
     */
    suspend fun downloadChatList(pageSize: Int, pageSource: Int): AppResult<Interlocutors, NetworkError>

    /**
     * Returns a MessageModel on success, separate from the one passed in.
     */
    suspend fun sendMessage(message: MessageModel): AppResult<MessageModel, NetworkError>
    // endregion
    // region Web content
    /** Downloads current WRD dictionary version payload. */
    suspend fun downloadWrdDictionary(version: Int): AppResult<ByteArray, NetworkError>

    /** Downloads current ICE dictionary version payload. */
    suspend fun downloadIceDictionary(version: Int): AppResult<ByteArray, NetworkError>

    /** Retrieves a flow for a web page identified by [path] and [language]. */
    fun getWebPage(path: String, language: String, cacheType: WebCacheType): Flow<Any?>

    /** Downloads badwords file for profanity filtering. */
    suspend fun getBadWords(decrypt: (String) -> String): AppResult<Array<String>, NetworkError>

    /** Preloads Web Content */
    suspend fun preloadWebPages(
        paths: List<String>,
        language: String,
        cacheType: WebCacheType
    )

    // endregion
    // region Misc

    /** Email confirm. */
    suspend fun emailConfirmation(
        email: String,
        builder: String
    ): AppResult<EmailConfirmationContainer, NetworkError>

    /** Email confirmation views counter */
    suspend fun emailConfirmationViews(): AppResult<Any, NetworkError>

    /** Promote premium profile */
    suspend fun promotePremiumProfile(): AppResult<PremiumSubscription, NetworkError>

    /** Purchase premium subscription */
    suspend fun purchaseSubscription(
        receiptData: String,
        sku: String
    ): AppResult<PremiumSubscriptionContainer, NetworkError>

    /** Fetches the Yoti URL. */
    suspend fun getYotiUrl(): AppResult<String, NetworkError>

    // endregion
}
