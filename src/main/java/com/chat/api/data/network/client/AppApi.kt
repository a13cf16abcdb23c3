package com.chat.api.data.network.client

import com.chat.api.data.model.AvatarApiModel
import com.chat.api.data.model.BadWordsApiModel
import com.chat.api.data.model.EmailConfirmationContainerApiModel
import com.chat.api.data.model.EmailLoginLinkApiModel
import com.chat.api.data.model.FavoritedByApiModel
import com.chat.api.data.model.FavoritesApiModel
import com.chat.api.data.model.FriendsApiModel
import com.chat.api.data.model.InterlocutorsApiModel
import com.chat.api.data.model.MessageApiModel
import com.chat.api.data.model.MessageWrapperApiModel
import com.chat.api.data.model.OpenCityApiModel
import com.chat.api.data.model.PhotoApiModel
import com.chat.api.data.model.PhotoListApiModel
import com.chat.api.data.model.PlainNameApiModel
import com.chat.api.data.model.PremiumSubscriptionApiModel
import com.chat.api.data.model.PremiumSubscriptionContainerApiModel
import com.chat.api.data.model.ProfileNotificationApiModel
import com.chat.api.data.model.ResolvedCityApiModel
import com.chat.api.data.model.SocialLimitsApiModel
import com.chat.api.data.model.SocialNetworkUserApiModel
import com.chat.api.data.model.SocialSessionApiModel
import com.chat.api.data.model.SocialUserCountryApiModel
import com.chat.api.data.model.SubscribersApiModel
import com.chat.api.data.model.SubscriptionsApiModel
import com.chat.api.data.model.UserListApiModel
import com.chat.api.data.model.UserRelationshipApiModel
import com.chat.api.data.model.requests.AgeSignalsVerificationRequestApiModel
import com.chat.api.data.model.requests.AuthReceiptRequestApiModel
import com.chat.api.data.model.requests.AuthRequestApiModel
import com.chat.api.data.model.requests.ProfileNotificationReadRequestApiModel
import com.chat.api.data.model.requests.RatingRequestApiModel
import com.chat.api.data.model.requests.ReportMessageRequestApiModel
import com.chat.api.data.model.requests.ReportRequestApiModel
import com.chat.api.data.model.requests.ResolvedCityUpdateRequestApiModel
import com.chat.api.data.model.requests.SendMessageRequestApiModel
import com.chat.api.data.model.requests.SwapRequestApiModel
import com.chat.api.data.model.requests.UpdateAliasDataRequestApiModel
import com.chat.api.data.model.requests.UpdateFcmRequestApiModel
import com.chat.api.data.model.requests.UpdateUserDataRequestApiModel
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

private const val KEY = "X-Api-Key"
private const val TZ = "X-TZ-Offset"

/**
 * The backend's REST API, relative to NetworkConfig.socialUrl. Every call answers an AppResult
 * (see AppResultCallAdapterFactory); the session token travels in the X-Api-Key header.
 */
interface AppApi {
    // region Sessions
    @POST
    suspend fun loginViaSocialNetwork(@Url url: String, @Body body: AuthRequestApiModel, @Header(TZ) tzoffset: String, @Header(KEY) tokenType: String?): AppResult<SocialSessionApiModel, NetworkError>

    @POST("sessions/android_subscription")
    suspend fun loginViaPurchaseReceipt(@Body body: AuthReceiptRequestApiModel): AppResult<SocialSessionApiModel, NetworkError>

    @GET("sessions/me?v=4")
    suspend fun downloadSessionStatus(@Header(KEY) token: String): AppResult<SocialSessionApiModel, NetworkError>

    @FormUrlEncoded
    @POST("sessions/email_link")
    suspend fun requestLoginViaEmail(@Field("email") email: String, @Field("lang") language: String): AppResult<EmailLoginLinkApiModel, NetworkError>

    @FormUrlEncoded
    @POST("sessions/email")
    suspend fun loginViaEmail(@Field("token") token: String): AppResult<SocialSessionApiModel, NetworkError>

    @FormUrlEncoded
    @POST("email_confirmations")
    suspend fun emailConfirmation(@Header(KEY) token: String, @Field("email") email: String): AppResult<EmailConfirmationContainerApiModel, NetworkError>

    @POST("email_confirmations/views")
    suspend fun emailConfirmationViews(@Header(KEY) token: String): AppResult<Any, NetworkError>

    @GET("login_providers")
    suspend fun fetchLoginProviders(): AppResult<List<String>, NetworkError>
    // endregion

    // region Profile
    @GET("users/{id}")
    suspend fun getUserData(@Path("id") id: String, @Header(KEY) token: String): AppResult<SocialNetworkUserApiModel, NetworkError>

    @PUT("users/{id}")
    suspend fun uploadUserProfileSettings(@Path("id") userId: Long, @Body body: Map<String, @JvmSuppressWildcards Any?>, @Header(KEY) token: String): AppResult<SocialNetworkUserApiModel, NetworkError>

    @PUT("users/{id}")
    suspend fun uploadUserProfileSettings(@Path("id") userId: Long, @Body body: UpdateUserDataRequestApiModel.Body, @Header(KEY) token: String): AppResult<SocialNetworkUserApiModel, NetworkError>

    @PUT("users/{id}")
    suspend fun uploadAliasSettings(@Path("id") userId: Long, @Body body: UpdateAliasDataRequestApiModel.Body, @Header(KEY) token: String): AppResult<SocialNetworkUserApiModel, NetworkError>

    @DELETE("users/{id}")
    suspend fun deleteProfile(@Path("id") userId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @GET("users/{id}/limits")
    suspend fun fetchUserLimits(@Path("id") userId: Long, @Header(KEY) token: String): AppResult<SocialLimitsApiModel, NetworkError>

    @GET("relationship-dictionary")
    suspend fun downloadUserRelationshipStatuses(@Query("user_id") userId: Long, @Header(KEY) token: String): AppResult<List<UserRelationshipApiModel>, NetworkError>

    @POST("users/{id}/fcm_tokens")
    suspend fun postFCMToken(@Path("id") userId: Long, @Body body: UpdateFcmRequestApiModel, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @PUT("users/{id}/subscribers/new")
    suspend fun markNewSubscribers(@Path("id") userId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @PUT("users/{id}/friends/new")
    suspend fun markNewFriends(@Path("id") userId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @GET("users/{id}/avatar")
    suspend fun downloadUserAvatarData(@Path("id") userId: Long, @Header(KEY) token: String): AppResult<AvatarApiModel, NetworkError>

    @Multipart
    @POST("users/{id}/avatar")
    suspend fun uploadAvatar(@Path("id") id: Long, @Part("size") size: RequestBody, @Part("x") x: RequestBody, @Part("y") y: RequestBody, @Part photo: MultipartBody.Part, @Header(KEY) token: String): AppResult<AvatarApiModel, NetworkError>

    @FormUrlEncoded
    @PUT("users/{id}/avatar")
    suspend fun updateAvatarCrop(@Path("id") id: Long, @Field("size") size: Int, @Field("x") x: Int, @Field("y") y: Int, @Header(KEY) token: String): AppResult<AvatarApiModel, NetworkError>

    @DELETE("users/{id}/avatar")
    suspend fun deleteAvatar(@Path("id") userId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @Multipart
    @POST("users/{id}/photos")
    suspend fun uploadGalleryPhoto(@Path("id") id: Long, @Part file: MultipartBody.Part, @Part("request_id") requestId: RequestBody, @Header(KEY) token: String): AppResult<PhotoApiModel, NetworkError>

    @DELETE("users/{id}/photos/{pid}")
    suspend fun deletePhoto(@Path("id") userId: Long, @Path("pid") photoId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @PUT("users/{id}/photos/sort")
    suspend fun swapPhotoSortPositions(@Path("id") userId: Long, @Body body: SwapRequestApiModel, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @PUT("users/{id}/favorites/sort")
    suspend fun swapFavoriteSortPositions(@Path("id") userId: Long, @Body body: SwapRequestApiModel, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @Multipart
    @POST("users/{id}/selfie_tracking")
    suspend fun uploadSelfieTrackingPicture(@Path("id") id: Long, @Part content: MultipartBody.Part, @Header(KEY) token: String?): AppResult<Any, NetworkError>

    @POST("users/{id}/age_signals")
    suspend fun uploadAgeSignalsVerification(@Path("id") userId: Long, @Body body: AgeSignalsVerificationRequestApiModel, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @GET("users/{id}/profile_notifications")
    suspend fun getProfileNotifications(@Header(KEY) token: String, @Path("id") userId: String = "me"): AppResult<List<ProfileNotificationApiModel>, NetworkError>

    @PUT("profile_notifications/{id}")
    suspend fun readProfileNotifications(@Path("id") id: Long, @Body body: ProfileNotificationReadRequestApiModel, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @POST("users/{id}/app_reviews")
    suspend fun sendRating(@Path("id") userId: Long, @Body rating: RatingRequestApiModel, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @GET("users/{id}/yoti")
    suspend fun getYotiUrl(@Path("id") userId: Long, @Header(KEY) token: String): AppResult<String, NetworkError>
    // endregion

    // region Premium
    @PUT("users/{id}/premium_subscription")
    suspend fun promotePremiumProfile(@Path("id") userId: Long, @Header(KEY) token: String, @Query("promote") promote: Boolean = true): AppResult<PremiumSubscriptionApiModel, NetworkError>

    @PUT("users/{id}/premium_subscription")
    suspend fun togglePremiumAvatar(@Path("id") userId: Long, @Query("display_badge") enabled: Boolean, @Header(KEY) token: String): AppResult<PremiumSubscriptionApiModel, NetworkError>

    @FormUrlEncoded
    @POST("premium_subscriptions/android")
    suspend fun purchaseSubscription(@Field("user_id") userId: Long, @Field("purchase_token") receipt: String, @Field("sku") signature: String, @Header(KEY) token: String): AppResult<PremiumSubscriptionContainerApiModel, NetworkError>

    @FormUrlEncoded
    @POST
    suspend fun videoChatUnban(@Url url: String, @Field("purchase_token") receipt: String, @Field("signature") signature: String, @Field("transaction_id") transactionId: String, @Field("ban_id") banId: String, @Header(KEY) token: String): AppResult<Any, NetworkError>
    // endregion

    // region Search
    @GET("users/")
    suspend fun getUsers(@QueryMap query: Map<String, String>, @Header(KEY) token: String): AppResult<UserListApiModel, NetworkError>

    @GET("photos")
    suspend fun getSearchPhotos(@QueryMap query: Map<String, String>, @Header(KEY) token: String): AppResult<PhotoListApiModel, NetworkError>

    @GET("countries")
    suspend fun getSocialUserCountries(@Header(KEY) token: String): AppResult<List<SocialUserCountryApiModel>, NetworkError>

    @GET("cities")
    suspend fun searchCities(@Query("name") query: String, @Header(KEY) token: String): AppResult<List<PlainNameApiModel>, NetworkError>

    @GET("cities/autocomplete")
    suspend fun cityAutoComplete(@Query("query") query: String, @Query("language") language: String, @Query("country") cityId: String, @Header(KEY) token: String): AppResult<List<OpenCityApiModel>, NetworkError>

    @POST("cities/locale")
    suspend fun updateCitiesLocale(@Body body: ResolvedCityUpdateRequestApiModel, @Header(KEY) token: String): AppResult<List<ResolvedCityApiModel>, NetworkError>
    // endregion

    // region Social graph
    @POST("users/{tid}/subscribers/{id}")
    suspend fun followUser(@Path("tid") targetId: Long, @Path("id") userId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @DELETE("users/{tid}/subscribers/{id}")
    suspend fun unfollowUser(@Path("tid") targetId: Long, @Path("id") userId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @POST("users/{id}/featured_reverse_subscribers")
    suspend fun followTrendProfiles(@Path("id") userId: Long, @Body ids: List<Long>, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @POST("users/{id}/favorites/{tid}")
    suspend fun favoriteUser(@Path("id") userId: Long, @Path("tid") targetId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @DELETE("users/{id}/favorites/{tid}")
    suspend fun unfavoriteUser(@Path("id") userId: Long, @Path("tid") targetId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @PUT("users/{id}/blocked-users/{tid}")
    suspend fun blockUser(@Path("id") userId: Long, @Path("tid") targetId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @DELETE("users/{id}/blocked-users/{tid}")
    suspend fun unblockUser(@Path("id") userId: Long, @Path("tid") targetId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @GET("users/{id}/blocked-users")
    suspend fun getBlockedUsers(@Path("id") userId: Long, @Query("limit") limit: Int, @Query("offset") offset: Int, @Header(KEY) key: String): AppResult<List<SocialNetworkUserApiModel>, NetworkError>

    @GET("users/{id}/favorited-by")
    suspend fun getFavoriteByUsers(@Path("id") userId: Long, @Query("limit") limit: Int, @Query("offset") offset: Int, @Header(KEY) token: String): AppResult<FavoritedByApiModel, NetworkError>

    @GET("users/{id}/favorites")
    suspend fun getFavoriteUsers(@Path("id") userId: Long, @Query("limit") limit: Int, @Query("offset") offset: Int, @Header(KEY) token: String): AppResult<FavoritesApiModel, NetworkError>

    @GET("users/{id}/subscribers")
    suspend fun getSubscribers(@Path("id") userId: Long, @Query("limit") limit: Int, @Query("offset") offset: Int, @Header(KEY) token: String): AppResult<SubscribersApiModel, NetworkError>

    @GET("users/{id}/subscriptions")
    suspend fun getSubscriptions(@Path("id") userId: Long, @Query("limit") limit: Int, @Query("offset") offset: Int, @Header(KEY) token: String): AppResult<SubscriptionsApiModel, NetworkError>

    @GET("users/{id}/friends")
    suspend fun getFriends(@Path("id") userId: Long, @Query("limit") limit: Int, @Query("offset") offset: Int, @Header(KEY) token: String): AppResult<FriendsApiModel, NetworkError>

    @GET("users/{id}/photos")
    suspend fun getProfilePhotos(@Path("id") userId: Long, @Query("limit") limit: Int, @Query("offset") offset: Int, @Header(KEY) key: String): AppResult<PhotoListApiModel, NetworkError>

    @POST("users/{id}/complaints")
    suspend fun reportUser(@Path("id") id: Long, @Body body: ReportRequestApiModel, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @POST("photos/{id}/complaints")
    suspend fun reportPhoto(@Path("id") id: Long, @Body body: ReportRequestApiModel, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @POST("users/{id}/complaints")
    suspend fun reportMessage(@Path("id") id: Long, @Body body: ReportMessageRequestApiModel, @Header(KEY) token: String): AppResult<Any, NetworkError>
    // endregion

    // region Messaging
    @GET("users/{id}/interlocutors")
    suspend fun downloadChatList(@Path("id") userId: Long, @Query("limit") limit: Int, @Query("offset") offset: Int, @Header(KEY) token: String): AppResult<InterlocutorsApiModel, NetworkError>

    @GET("users/{id}/interlocutors/{iid}/messages")
    suspend fun downloadChatMessages(@Path("id") userId: Long, @Path("iid") interlocutorId: Long, @Query("limit") count: Int, @Query("initiator_id") idOffset: Long?, @Header(KEY) token: String): AppResult<MessageWrapperApiModel, NetworkError>

    @POST("users/{id}/interlocutors/{iid}/messages")
    suspend fun sendMessage(@Path("id") userId: Long, @Path("iid") receiverId: Long, @Body body: SendMessageRequestApiModel, @Header(KEY) token: String): AppResult<MessageApiModel, NetworkError>

    @PUT("users/{id}/interlocutors/{iid}/messages")
    suspend fun notifyMessagesBecomeRead(@Path("id") userId: Long, @Path("iid") interlocuterId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @DELETE("users/{id}/interlocutors/{iid}")
    suspend fun deleteMessages(@Path("iid") interlocutorId: Long, @Path("id") userId: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>

    @DELETE("messages/{id}")
    suspend fun deleteMessage(@Path("id") id: Long, @Header(KEY) token: String): AppResult<Any, NetworkError>
    // endregion

    // region Files and pages (full addresses from NetworkConfig)
    @GET
    suspend fun downloadDictionary(@Url url: String): AppResult<ResponseBody, NetworkError>

    @GET
    suspend fun getWebPage(@Url url: String, @Header(TZ) tzoffset: String): AppResult<String, NetworkError>

    @GET
    suspend fun badWords(@Url url: String, @Header(TZ) tzoffset: String): AppResult<BadWordsApiModel, NetworkError>
    // endregion
}
