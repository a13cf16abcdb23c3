package com.chat.api.domain.model

/** A report for the "elastic" analytics endpoint. */
data class AnalyticsRequest(
    val tag: String? = null,
    val time: String? = null,
    val originId: Int = 0,
    val deviceData: String? = null,
    val networkCalls: String? = null,
    val socketLogs: String? = null,
    val exceptionMessage: String? = null,
    val vpn: Boolean? = null,
    val targetId: Long? = null,
    val certData: List<CertData>? = null
) {
    data class CertData(val issuerDN: String, val notAfter: String)
}
