package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName
import com.chat.api.domain.model.AnalyticsRequest

data class AnalyticsRequestApiModel(
    @SerializedName("tag") val tag: String?,
    @SerializedName("time") val time: String?,
    @SerializedName("originId") val originId: Int,
    @SerializedName("device_data") val deviceData: String?,
    @SerializedName("network_calls") val networkCalls: String?,
    @SerializedName("socket_logs2") val socketLogs: String?,
    @SerializedName("exception_message") val exceptionMessage: String?,
    @SerializedName("vpn") val vpn: Boolean?,
    @SerializedName("targetId") val targetId: Long?,
    @SerializedName("certData") val certData: List<AnalyticsRequest.CertData>?
)

fun toApiModel(request: AnalyticsRequest) = with(request) {
    AnalyticsRequestApiModel(tag, time, originId, deviceData, networkCalls, socketLogs, exceptionMessage, vpn, targetId, certData)
}
