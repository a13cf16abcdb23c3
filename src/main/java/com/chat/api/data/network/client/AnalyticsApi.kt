package com.chat.api.data.network.client

import com.chat.api.data.model.requests.AnalyticsRequestApiModel
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import retrofit2.http.Body
import retrofit2.http.POST

/** The "elastic" analytics endpoint, relative to NetworkConfig.analyticsUrl. */
interface AnalyticsApi {
    @POST("elastic")
    suspend fun makeElasticRequest(@Body body: AnalyticsRequestApiModel): AppResult<Any, NetworkError>
}
