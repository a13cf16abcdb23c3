/*
 * Holds a flat snapshot of device and build descriptors, each stored as a nullable String under
 * the underscore-prefixed upper-case key named by its JsonName annotation.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every property defaults to null, so an instance can carry any subset of values, and values that
 * look numeric, such as the SDK level, stay strings; as a data class, equality, hashing and copy
 * cover all eighteen properties.
 */
data class DeviceInfoEntity(
    @JsonName("_SUPPORTED_ABIS")   val supportedAbis: String? = null,
    @JsonName("_CPU_ABI")          val cpuAbi: String? = null,
    @JsonName("_CPU_ABI2")         val cpuAbi2: String? = null,
    @JsonName("_SDK")              val sdk: String? = null,
    @JsonName("_FINGERPRINT")      val fingerprint: String? = null,
    @JsonName("_OSVERSION")        val osVersion: String? = null,
    @JsonName("_RELEASE")          val release: String? = null,
    @JsonName("_DEVICE")           val device: String? = null,
    @JsonName("_MODEL")            val model: String? = null,
    @JsonName("_PRODUCT")          val product: String? = null,
    @JsonName("_BRAND")            val brand: String? = null,
    @JsonName("_DISPLAY")          val display: String? = null,
    @JsonName("_ID")               val id: String? = null,
    @JsonName("_HARDWARE")         val hardware: String? = null,
    @JsonName("_MANUFACTURER")     val manufacturer: String? = null,
    @JsonName("_SERIAL")           val serial: String? = null,
    @JsonName("_USER")             val user: String? = null,
    @JsonName("_HOST")             val host: String? = null
)
