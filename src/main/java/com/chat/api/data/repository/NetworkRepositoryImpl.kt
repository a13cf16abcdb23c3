package com.chat.api.data.repository

import android.graphics.Bitmap

import com.chat.api.data.model.UserListMetaApiModel
import com.chat.api.data.model.requests.AgeSignalsVerificationRequestApiModel
import com.chat.api.data.model.requests.ProfileNotificationReadRequestApiModel
import com.chat.api.data.model.requests.RatingRequestApiModel
import com.chat.api.data.model.requests.ReportMessageRequestApiModel
import com.chat.api.data.model.requests.ReportRequestApiModel
import com.chat.api.data.model.requests.SendMessageRequestApiModel
import com.chat.api.data.network.client.AnalyticsApi
import com.chat.api.data.network.client.AppApi
import com.chat.api.domain.model.AnalyticsRequest
import com.chat.api.domain.model.AuthReceiptRequest
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.Avatar
import com.chat.api.domain.model.MessageModel
import com.chat.api.domain.model.ResolvedCityUpdateRequest
import com.chat.api.domain.model.SearchModel
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.SortPositionSwap
import com.chat.api.domain.model.UpdateAlias
import com.chat.api.domain.model.UpdateFcmRequest
import com.chat.api.domain.model.UpdateUser
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.repository.DictionaryRepository
import com.chat.api.domain.repository.NetworkRepository
import com.chat.api.domain.repository.UserSessionRepository
import com.chat.api.domain.utils.getTimeZoneOffset
import com.chat.api.data.model.toDomainModel
import com.chat.api.data.model.requests.toApiModel
import com.chat.api.data.model.requests.toSwapRequest
import com.chat.api.log.ChatApiLog
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.io.File
import java.io.Reader
import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

import com.chat.api.data.model.requests.toPhotoApiModel
import com.chat.api.data.model.requests.toUserApiModel
import com.chat.api.domain.utils.serializeToMap
import com.chat.api.data.repository.downloadWrdDictionary as downloadAndSaveWrdDictionary
import com.chat.api.data.repository.uploadGalleryPhoto as uploadGalleryPhotoParts

/**
 * Keeps no session state of its own: every request reads the stored session afresh, so a login or
 * logout elsewhere applies to the next call. webCachePath is the directory that holds cached web
 * pages.
 */
class NetworkRepositoryImpl(
    private val analyticsApi: AnalyticsApi,
    internal val appApi: AppApi,
    private val userSessionRepository: UserSessionRepository,
    internal val dictionaryRepository: DictionaryRepository,
    private val webCachePath: String,
) : NetworkRepository {

    /**
     * Header name and value constants. APPLICATION_JSON_WITH_UTF8 is built at compile time from
     * APPLICATION_JSON, which gives "application/json; charset=utf-8".
     */
    @Suppress("unused", "MemberVisibilityCanBePrivate")
    object HTTPHeaders {
        const val Z_OFFSET = "X-TZ-Offset"
        const val AUTHORIZATION = "Authorization"
        const val CONTENT_TYPE_KEY = "Content-Type"
        const val APPLICATION_JSON = "application/json"
        const val APPLICATION_JSON_WITH_UTF8 = "$APPLICATION_JSON; charset=utf-8"
        const val X_API_KEY = "X-Api-Key"
        const val X_ORIGIN_ID = "X-Origin-id"
    }

    /**
     * @return value from user session if existed or empty string
     */
    internal val sessionToken get() = userSessionRepository.fetchSocialSession()?.token ?: ""
    /**
     * Falls back to -1 when no social-network user is stored, so user-scoped requests still go
     * out, with -1 as the id, instead of failing here.
     */
    internal val userId get() = userSessionRepository.fetchSocialNetworkUser()?.id ?: -1

    override suspend fun linkViaSocialNetwork(
        providerId: String,
        tokenData: AuthRequest,
        tokenValue: String
    ): AppResult<SocialSession, NetworkError> {
        // Linking needs an existing session. A null or empty token returns
        // NetworkError.Unauthorized without any network call; otherwise the token goes to AppApi
        // as mainToken.
        val mainToken = userSessionRepository.fetchSocialSession()?.token
        return if (!mainToken.isNullOrEmpty()) {
            postSocialSession(
                providerId,
                tokenData,
                tokenValue,
                mainToken
            )
        } else {
            AppResult.Error(NetworkError.Unauthorized("No session", 401))
        }
    }

    override suspend fun loginViaSocialNetwork(
        providerId: String,
        tokenData: AuthRequest,
        tokenValue: String
    ): AppResult<SocialSession, NetworkError> {
        // Passing a null mainToken is the only difference from linkViaSocialNetwork in what
        // reaches AppApi.
        return postSocialSession(providerId, tokenData, tokenValue, mainToken = null)
    }

    private suspend fun postSocialSession(
        providerId: String,
        tokenData: AuthRequest,
        tokenValue: String,
        mainToken: String?
    ) = withContext(Dispatchers.IO) {
        // mainToken is null for login and holds the stored session token for linking.
        val tzoffset = getTimeZoneOffset(Calendar.getInstance()).toString()
        when (val result = appApi.loginViaSocialNetwork(providerId, tokenData.toApiModel(tokenValue), tzoffset, mainToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
        }
    }

    /**
     * Follows the same map-or-pass-error pattern with no session token; the converted receipt
     * request is the only credential sent.
     */
    override suspend fun loginViaPurchaseReceipt(request: AuthReceiptRequest) =
        withContext(Dispatchers.IO) {
            when (val result = appApi.loginViaPurchaseReceipt(request.toApiModel())) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
            }
        }

    override suspend fun fetchUserLimits() = withContext(Dispatchers.IO) {
        // Sends the stored user id and token. With no stored user these are -1 and the empty
        // token.
        when (val result = appApi.fetchUserLimits(userId, sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
        }
    }

    /**
     * Delegates straight to requestLoginViaEmail, so both names reach the same endpoint and return
     * the same result.
     */
    override suspend fun requestEmailLoginLink(email: String, serverId: String) =
        requestLoginViaEmail(email, serverId)

    override suspend fun requestLoginViaEmail(email: String, serverId: String) =
        withContext(Dispatchers.IO) {
            when (val result = appApi.requestLoginViaEmail(email, serverId)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
            }
        }

    /**
     * Delegates to loginViaEmail with the same token.
     */
    override suspend fun verifyEmailLogin(token: String) = loginViaEmail(token)

    override suspend fun loginViaEmail(token: String) =
        withContext(Dispatchers.IO) {
            when (val result = appApi.loginViaEmail(token)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
            }
        }

    override suspend fun emailConfirmation(token: String, email: String) =
        withContext(Dispatchers.IO) {
            // Sends the token supplied by the caller, not the stored session token.
            when (val result = appApi.emailConfirmation(token, email)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
            }
        }

    override suspend fun emailConfirmationViews() =
        withContext(Dispatchers.IO) {
            // Returns AppApi's result unchanged, with no domain mapping, unlike the calls around
            // it.
            appApi.emailConfirmationViews(sessionToken)
        }

    override suspend fun getUserData(uuid: String) = withContext(Dispatchers.IO) {
        // uuid selects the profile to fetch, and the stored session token authorizes the request.
        when (val result = appApi.getUserData(uuid, sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
        }
    }

    override suspend fun getSocialUserCountries() = withContext(Dispatchers.IO) {
        // Maps each list element to its domain form; an empty list stays empty.
        when (val result = appApi.getSocialUserCountries(sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.map { it.toDomainModel() })
        }
    }

    override suspend fun getUsers(model: SearchModel) =
        withContext(Dispatchers.IO) {
            // The SearchModel goes to AppApi as it is, without conversion to an API model.
            when (val result = appApi.getUsers(model.toUserApiModel().serializeToMap(), sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
            }
        }

    override suspend fun favoriteUser(targetId: Long) = withContext(Dispatchers.IO) {
        // AppApi takes the current user first and the target second here. followUser and
        // unfollowUser pass the target first, so these argument orders are not interchangeable.
        appApi.favoriteUser(this@NetworkRepositoryImpl.userId, targetId, sessionToken)
    }

    override suspend fun unfollowUser(targetId: Long) = withContext(Dispatchers.IO) {
        appApi.unfollowUser(targetId, this@NetworkRepositoryImpl.userId, sessionToken)
    }

    override suspend fun unFavoriteUser(targetId: Long) =
        withContext(Dispatchers.IO) {
            appApi.unfavoriteUser(this@NetworkRepositoryImpl.userId, targetId, sessionToken)
        }

    override suspend fun followUser(targetId: Long) = withContext(Dispatchers.IO) {
        appApi.followUser(targetId, this@NetworkRepositoryImpl.userId, sessionToken)
    }

    override suspend fun deleteMessages(userId: Long) = withContext(Dispatchers.IO) {
        appApi.deleteMessages(interlocutorId = userId, userId = this@NetworkRepositoryImpl.userId, token = sessionToken)
    }

    override suspend fun deleteMessage(messageId: Long) =
        withContext(Dispatchers.IO) {
            // Deletes by message id alone; no user id is sent.
            appApi.deleteMessage(id = messageId, token = sessionToken)
        }

    override suspend fun blockUser(targetId: Long) = withContext(Dispatchers.IO) {
        appApi.blockUser(this@NetworkRepositoryImpl.userId, targetId, sessionToken)
    }

    override suspend fun unblockUser(targetId: Long) = withContext(Dispatchers.IO) {
        appApi.unblockUser(this@NetworkRepositoryImpl.userId, targetId, sessionToken)
    }

    override suspend fun getBlockedUsers(offset: Int, limit: Int) =
        withContext(Dispatchers.IO) {
            // The repository takes offset then limit, but AppApi receives limit then offset; the
            // other paged calls below do the same. For example, offset 20 and limit 10 go out as
            // (userId, 10, 20, token).
            when (val result = appApi.getBlockedUsers(userId, limit, offset, sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.map { it.toDomainModel() })
            }
        }

    override suspend fun deleteProfile() = withContext(Dispatchers.IO) {
        // Acts on the stored user id, which is -1 when no user is stored.
        appApi.deleteProfile(userId, sessionToken)
    }

    override suspend fun notifyMessagesBecomeRead(userId: Long) = withContext(Dispatchers.IO) {
        // Same shadowing as in deleteMessages: the argument is the interlocutor, and the stored
        // user is sent as userId.
        appApi.notifyMessagesBecomeRead(
            userId = this@NetworkRepositoryImpl.userId,
            interlocuterId = userId,
            token = sessionToken
        )
    }

    override suspend fun postFCMToken(userId: Long, body: UpdateFcmRequest) =
        withContext(Dispatchers.IO) {
            // Unlike most calls, the user id comes from the caller rather than the session, and
            // the body is converted with toApiModel before sending.
            appApi.postFCMToken(userId, toApiModel(body), sessionToken)
        }

    override suspend fun markNewSubscribers(userId: Long) =
        withContext(Dispatchers.IO) {
            // Uses the caller's userId, not the stored one; markNewFriends below does the same.
            appApi.markNewSubscribers(userId, sessionToken)
        }

    override suspend fun markNewFriends(userId: Long) =
        withContext(Dispatchers.IO) {
            appApi.markNewFriends(userId, sessionToken)
        }

    override suspend fun uploadAvatar(parameters: Avatar.Parameters, bitmap: Bitmap) =
        withContext(Dispatchers.IO) {
            uploadAvatar(bitmap, parameters)
        }

    override suspend fun deleteAvatar() = withContext(Dispatchers.IO) {
        appApi.deleteAvatar(userId, sessionToken)
    }

    override suspend fun updateAvatarCrop(parameter: Avatar.Parameters) = withContext(Dispatchers.IO) {
        when (val result = appApi.updateAvatarCrop(userId, parameter.size, parameter.x, parameter.y, sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
        }
    }

    override suspend fun promotePremiumProfile() = withContext(Dispatchers.IO) {
        when (val result = appApi.promotePremiumProfile(userId, sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
        }
    }

    override suspend fun purchaseSubscription(receipt: String, signature: String) =
        withContext(Dispatchers.IO) {
            // Receipt and signature are passed on unchanged with the stored user id and token.
            when (val result = appApi.purchaseSubscription(userId, receipt, signature, sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
            }
        }

    override suspend fun togglePremiumAvatar(enabled: Boolean) = withContext(Dispatchers.IO) {
        when (val result = appApi.togglePremiumAvatar(userId, enabled, sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
        }
    }

    override suspend fun followTrendProfiles(selectedIds: List<Long>) =
        withContext(Dispatchers.IO) {
            // All selected ids go in one request, and an empty list is passed on as well.
            appApi.followTrendProfiles(userId, selectedIds, sessionToken)
        }

    override suspend fun sendMessage(model: MessageModel) = withContext(Dispatchers.IO) {
        // The message is converted to its API model before sending, and the response is mapped
        // back to the domain.
        when (val result = appApi.sendMessage(userId, model.receiverId, SendMessageRequestApiModel(model.content, model.requestId), sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
        }
    }

    override suspend fun uploadAliasSettings(alias: UpdateAlias) = withContext(Dispatchers.IO) {
        when (val result = appApi.uploadAliasSettings(userId, alias.toApiModel(), sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
        }
    }

    /**
     * Two overloads call the same AppApi method name: this one sends the raw key-value map
     * unchanged, and the other converts an UpdateUser first.
     */
    override suspend fun uploadUserProfileSettings(map: Map<String, Any?>) =
        withContext(Dispatchers.IO) {
            when (val result = appApi.uploadUserProfileSettings(userId, map, sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
            }
        }

    override suspend fun uploadUserProfileSettings(user: UpdateUser) =
        withContext(Dispatchers.IO) {
            when (val result = appApi.uploadUserProfileSettings(userId, user.toApiModel(), sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
            }
        }

    override suspend fun deletePhoto(photoId: Long) = withContext(Dispatchers.IO) {
        appApi.deletePhoto(userId, photoId, sessionToken)
    }

    override suspend fun reportPhoto(targetId: Long, reason: Int, imageId: Long) =
        withContext(Dispatchers.IO) {
            // A photo report always carries an image id. reportUser takes a nullable one, so a
            // user report can be sent without a photo.
            appApi.reportPhoto(targetId, ReportRequestApiModel(reason, imageId), sessionToken)
        }

    override suspend fun reportMessage(targetId: Long, reason: Int, messageId: Long) =
        withContext(Dispatchers.IO) {
            appApi.reportMessage(targetId, ReportMessageRequestApiModel(reason, messageId), sessionToken)
        }

    override suspend fun reportUser(targetId: Long, reason: Int, imageId: Long?) =
        withContext(Dispatchers.IO) {
            appApi.reportUser(
                id = targetId,
                body = ReportRequestApiModel(reason, imageId),
                token = sessionToken
            )
        }

    override suspend fun sendAnalytics(data: AnalyticsRequest) =
        withContext(Dispatchers.IO) {
            // Goes to AnalyticsApi instead of AppApi and carries no session token or user id.
            analyticsApi.makeElasticRequest(toApiModel(data))
        }

    override suspend fun uploadGalleryPhoto(bitmap: Bitmap, caption: String) =
        withContext(Dispatchers.IO) {
            uploadGalleryPhotoParts(bitmap, caption)
        }

    override suspend fun uploadSelfieTrackingPicture(
        profileId: Long,
        bytes: ByteArray,
        trackingValue: Boolean
    ) = withContext(Dispatchers.IO) {
        // profileId comes from the caller, and the image is sent as raw bytes rather than as a
        // Bitmap.
        uploadSelfieTrackingPicture(bytes, trackingValue, profileId)
    }

    override suspend fun swapPhotoSortPositions(userId: Long, swaps: List<SortPositionSwap>) =
        withContext(Dispatchers.IO) {
            // toSwapRequest converts the whole swap list in one step; the caller's userId is used,
            // not the stored one.
            appApi.swapPhotoSortPositions(userId, toSwapRequest(swaps), sessionToken)
        }

    override suspend fun swapFavoriteSortPositions(userId: Long, swaps: List<SortPositionSwap>) =
        withContext(Dispatchers.IO) {
            appApi.swapFavoriteSortPositions(userId, toSwapRequest(swaps), sessionToken)
        }

    override suspend fun getFavoriteByUsers(offset: Int, limit: Int) =
        withContext(Dispatchers.IO) {
            // mergeUserAndMeta overwrites the relations on each user from the response meta. Here
            // meta is used as it is.
            when (val result = appApi.getFavoriteByUsers(userId, limit, offset, sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(mergeUserAndMeta(result.data.favoritedBy.map { it.toDomainModel() }, result.data.meta))
            }
        }

    override suspend fun getSubscribers(userId: Long, offset: Int, limit: Int) =
        withContext(Dispatchers.IO) {
            // Subscribers, friends and subscriptions assert meta with !!, so a null meta throws a
            // NullPointerException from the coroutine instead of returning AppResult.Error.
            when (val result = appApi.getSubscribers(userId, limit, offset, sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(mergeUserAndMeta(result.data.subscribers.map { it.toDomainModel() }, result.data.meta!!))
            }
        }

    override suspend fun getFriends(userId: Long, offset: Int, limit: Int) =
        withContext(Dispatchers.IO) {
            when (val result = appApi.getFriends(userId, limit, offset, sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(mergeUserAndMeta(result.data.friends.map { it.toDomainModel() }, result.data.meta!!))
            }
        }

    override suspend fun getSubscriptions(
        userId: Long,
        offset: Int,
        limit: Int
    ) = withContext(Dispatchers.IO) {
        when (val result = appApi.getSubscriptions(userId, limit, offset, sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(mergeUserAndMeta(result.data.subscriptions.map { it.toDomainModel() }, result.data.meta!!))
        }
    }

    override suspend fun getFavoriteUsers(offset: Int, limit: Int) =
        withContext(Dispatchers.IO) {
            when (val result = appApi.getFavoriteUsers(userId, limit, offset, sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(mergeUserAndMeta(result.data.favorites.map { it.toDomainModel() }, result.data.meta))
            }
        }

    override suspend fun readProfileNotifications(id: Long) =
        withContext(Dispatchers.IO) {
            // The request body always marks the notification as read with true; id comes from the
            // caller.
            appApi.readProfileNotifications(
                id,
                ProfileNotificationReadRequestApiModel(true),
                sessionToken
            )
        }

    override suspend fun getProfileNotifications() =
        withContext(Dispatchers.IO) {
            when (val result = appApi.getProfileNotifications(sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.map { it.toDomainModel() })
            }
        }

    override suspend fun getProfilePhotos(userId: Long, offset: Int, pageSize: Int) =
        withContext(Dispatchers.IO) {
            // pageSize is passed before offset, matching AppApi's order.
            when (val result = appApi.getProfilePhotos(userId, pageSize, offset, sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
            }
        }

    override suspend fun getSearchPhotos(model: SearchModel) =
        withContext(Dispatchers.IO) {
            when (val result = appApi.getSearchPhotos(model.toPhotoApiModel().serializeToMap(), sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
            }
        }

    override suspend fun getYotiUrl() = withContext(Dispatchers.IO) {
        // Returns AppApi's result unchanged, using the stored user id and token.
        appApi.getYotiUrl(userId, sessionToken)
    }

    override suspend fun uploadAgeSignalVerification(userId: Long, ageSignalsVerificationStatus: Int) =
        withContext(Dispatchers.IO) {
            // Uses the caller's userId; the status integer is wrapped in a request body unchanged.
            appApi.uploadAgeSignalsVerification(
                userId,
                AgeSignalsVerificationRequestApiModel(ageSignalsVerificationStatus),
                sessionToken
            )
        }

    override suspend fun fetchLoginProviders() = withContext(Dispatchers.IO) {
        // The only call here that sends neither a token nor a user id.
        appApi.fetchLoginProviders()
    }

    /**
     * decrypt is supplied by the caller and turns the server's encoded payload into JSON text. The
     * method only ever returns Success: a null payload gives an empty array at once, and a parsed
     * array ends the loop. A network error, a thrown exception or a null parse leads to another
     * attempt. Otherwise the loop ends only when the calling coroutine is cancelled during delay.
     */
    override suspend fun getBadWords(decrypt: (String) -> String): AppResult<Array<String>, NetworkError> = withContext(Dispatchers.IO) {
        var attempt = 0
        val maxDelayMs = 60_000L
        // Retries until the list is fetched and parsed, with exponential backoff capped at one minute
        while (true) {
            attempt++
            val timeZoneOffset = getTimeZoneOffset(Calendar.getInstance()).toString()
            val url = NetworkRepository.networkConfig.value.banWordsUrl
            when (val result = appApi.badWords(url, timeZoneOffset)) {
                is AppResult.Success -> {
                    val encoded = result.data.data
                    if (encoded == null) {
                        return@withContext AppResult.Success(emptyArray<String>())
                    }
                    try {
                        val decoded = decrypt(encoded)
                        val gson = GsonBuilder().disableHtmlEscaping().create()
                        // Gson parses the decrypted text as a JSON array of strings. fromJson
                        // returns null when the text is a JSON null, and that falls through to the
                        // retry.
                        val regexes = gson.fromJson<Array<String>>(decoded, object : TypeToken<Array<String>>() {}.type)
                        if (regexes != null) {
                            return@withContext AppResult.Success(regexes)
                        }
                        ChatApiLog.w("getBadWords attempt $attempt: decrypt/parse returned null")
                    } catch (e: Exception) {
                        ChatApiLog.w("getBadWords attempt $attempt: decrypt/parse failed: ${e.message}")
                    }
                }
                is AppResult.Error -> {
                    ChatApiLog.w("getBadWords attempt $attempt failed: ${result.error}")
                }
            }
            // The wait doubles with each attempt: attempt 1 waits 1,000 ms, attempt 2 waits 2,000
            // ms and attempt 6 waits 32,000 ms. From attempt 7 the exponent stays at 6, which
            // gives 64,000 ms, and minOf cuts that to 60,000. Holding the exponent at 6 also keeps
            // the shift from overflowing however long the loop runs.
            val delayMs = minOf(maxDelayMs, 1_000L * (1L shl minOf(attempt - 1, 6)))
            delay(delayMs)
        }
        @Suppress("UNREACHABLE_CODE")
        error("the loop only ends by returning")
    }

    // Sets each user's relations from the list meta
    private fun mergeUserAndMeta(
        users: List<SocialNetworkUser>,
        meta: UserListMetaApiModel
    ): List<SocialNetworkUser> {
        return users.map { user ->
            user.copy(
                relations = SocialNetworkUser.Relations(
                    isFriend = meta.subscribers.contains(user.id),
                    isInSubscriptions = meta.subscriptions.contains(user.id),
                    isInBookmarks = meta.favorites.contains(user.id),
                    isBlocked = meta.blocked_users.contains(user.id)
                )
            )
        }
    }

    /**
     * Collects each page's flow to completion, one page after another, and discards the values, so
     * the lasting effect is the cache writes. Pages run in sequence: an exception from one page
     * stops the pages after it.
     */
    override suspend fun preloadWebPages(
        pageNames: List<String>,
        languageCode: String,
        cacheAsset: WebCacheType
    ) {
        withContext(Dispatchers.IO) {
            pageNames.forEach { pageName ->
                getWebPage(pageName, languageCode, cacheAsset).collect { }
            }
        }
    }

    override suspend fun searchCities(query: String) = withContext(Dispatchers.IO) {
        when (val result = appApi.searchCities(query, sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.map { it.toDomainModel() })
        }
    }

    override suspend fun cityAutoComplete(
        language: String,
        query: String,
        cityId: String
    ) = withContext(Dispatchers.IO) {
        // The repository receives language before query, but AppApi receives query before
        // language.
        when (val result = appApi.cityAutoComplete(query, language, cityId, sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.map { it.toDomainModel() })
        }
    }

    override suspend fun updateCitiesLocale(request: ResolvedCityUpdateRequest) = withContext(Dispatchers.IO) {
        // The request is converted with toApiModel, and the list result is mapped element by
        // element.
        when (val result = appApi.updateCitiesLocale(request.toApiModel(), sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.map { it.toDomainModel() })
        }
    }

    override suspend fun downloadChatList(offset: Int, pageSize: Int) =
        withContext(Dispatchers.IO) {
            // pageSize is passed before offset, matching AppApi's order.
            when (val result = appApi.downloadChatList(userId, pageSize, offset, sessionToken)) {
                is AppResult.Error -> AppResult.Error(result.error)
                is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
            }
        }

    override suspend fun downloadChatMessages(
        interlocutorId: Long,
        idOffset: Long?,
        count: Int
    ) = withContext(Dispatchers.IO) {
        // idOffset may be null and is passed through as it is; count goes before it.
        when (val result = appApi.downloadChatMessages(userId, interlocutorId, count, idOffset, sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
        }
    }

    override suspend fun downloadIceDictionary(dictionaryId: Int) =
        withContext(Dispatchers.IO) {
            // Dictionary downloads return AppApi's result unchanged with the stored token.
            IceDictionaryRequest(this@NetworkRepositoryImpl, dictionaryId)()
        }

    override suspend fun downloadWrdDictionary(dictionaryId: Int) =
        withContext(Dispatchers.IO) {
            downloadAndSaveWrdDictionary(dictionaryId)
        }

    /**
     * Builds a cold flow that emits up to two strings. The first is the cached copy, sent when
     * caching is not DISABLED and the cache file reads without error. The second is the network
     * copy, sent after it has been written to the cache. A network error emits nothing further, so
     * a collector may receive zero, one or two values. The config, URI and offset are captured
     * when getWebPage is called, not when the flow is collected.
     */
    override fun getWebPage(
        pageName: String,
        languageCode: String,
        cacheAsset: WebCacheType
    ): Flow<String> {
        val originId = NetworkRepository.networkConfig.value.originId
        val baseUrl = NetworkRepository.networkConfig.value.pagesUrl
        // Only ENABLED_WITH_LANGUAGE_CODE puts the language into the cache file name. For example,
        // page "terms" with "en" is cached as "termsen.txt", and any other mode uses "terms.txt".
        // The network URI always includes the language.
        val tail = if (cacheAsset == WebCacheType.ENABLED_WITH_LANGUAGE_CODE) languageCode else null
        // For example, pagesUrl + "terms/" + originId + "/en.html". No separator is inserted
        // between pagesUrl and pageName.
        val uri = "$baseUrl$pageName/$originId/$languageCode.html"
        val offset = getTimeZoneOffset(Calendar.getInstance()).toString()
        // flowOn runs both the file work and the API call on IO, whatever context the collector
        // uses.
        return flow {
            if (cacheAsset != WebCacheType.DISABLED) {
                // runCatching turns any read failure, including a missing file, into no emission.
                runCatching { readFromCacheFile(pageName, tail) }.getOrNull()?.let { emit(it) }
            }
            when (val result = appApi.getWebPage(uri, offset)) {
                is AppResult.Success -> {
                    // The cache is written even when cacheAsset is DISABLED. If the write throws,
                    // the flow ends with that exception before the network copy is emitted.
                    saveToCacheFile(pageName, tail, result.data)
                    emit(result.data)
                }
                is AppResult.Error -> Unit
            }
        }.flowOn(Dispatchers.IO)
    }

    override suspend fun videoChatUnban(
        receipt: String,
        signature: String,
        transactionId: String,
        banId: String
    ) = withContext(Dispatchers.IO) {
        // The unban base URL is read from the config on every call, and "/unbans/android" is
        // appended to it.
        val url = "${NetworkRepository.networkConfig.value.unbanUrl}/unbans/android"
        // Receipt, signature, transaction id and ban id are passed on unchanged with the session
        // token.
        appApi.videoChatUnban(
            url,
            receipt,
            signature,
            transactionId,
            banId,
            sessionToken
        )
    }

    override suspend fun downloadUserAvatarData() = withContext(Dispatchers.IO) {
        when (val result = appApi.downloadUserAvatarData(userId, sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
        }
    }

    override suspend fun downloadUserRelationshipStatuses() = withContext(Dispatchers.IO) {
        when (val result = appApi.downloadUserRelationshipStatuses(userId, sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.map { it.toDomainModel() })
        }
    }

    override suspend fun downloadSessionStatus() = withContext(Dispatchers.IO) {
        // Only the session token is sent; no user id goes with it.
        when (val result = appApi.downloadSessionStatus(sessionToken)) {
            is AppResult.Error -> AppResult.Error(result.error)
            is AppResult.Success -> AppResult.Success(result.data.toDomainModel())
        }
    }

    override suspend fun sendRating(rating: Int?, text: String) =
        withContext(Dispatchers.IO) {
            // rating may be null, so text can be sent without a score.
            appApi.sendRating(
                userId = userId,
                rating = RatingRequestApiModel(rating, text),
                token = sessionToken
            )
        }

    /**
     * When the file is missing, only the directory is created, so opening the reader still throws
     * and getWebPage's runCatching yields nothing. Otherwise the whole file is read as UTF-8, and
     * use closes the reader.
     */
    private fun readFromCacheFile(pageName: String, fileName: String?): String {
        val assetFile = File(webCachePath, "$pageName${fileName ?: ""}.txt")
        assetFile.takeIf { !it.exists() }
            ?.also { File(webCachePath).mkdirs() }

        return assetFile.reader(Charsets.UTF_8)
            .use(Reader::readText)
    }

    private fun saveToCacheFile(
        pageName: String,
        fileName: String?,
        body: String,
    ) {
        // Uses the same file name rule as readFromCacheFile. mkdirs runs only when the file is
        // absent, which makes sure the directory exists before writeText.
        val assetFile = File(webCachePath, "$pageName${fileName ?: ""}.txt")
        assetFile.takeIf { !it.exists() }
            ?.also { File(webCachePath).mkdirs() }

        // writeText replaces any earlier content. Kotlin's writeText defaults to UTF-8, which
        // matches the reader.
        assetFile.writeText(body)
    }
}
