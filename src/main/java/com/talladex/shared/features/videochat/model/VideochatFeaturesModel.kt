/*
 * Holds video chat feature flags and tuning values that Gson reads from JSON, with each key named
 * by its @SerializedName annotation. Every property has a default that applies when the class is
 * built directly in Kotlin. Properties declared var can be changed on the instance after it is
 * created, while val properties stay fixed.
 */
package com.talladex.shared.features.videochat.model

import com.google.gson.annotations.SerializedName
import com.talladex.shared.features.videochat.webrtc.data.AudioConstraints

/**
 * Two Kotlin names differ from their JSON keys: isPlanB reads "isUseSdpSemanticPlanB" and
 * iceCandidateBatchIntervalSec reads "batchIceCandidateInterval". audioConstraints is nullable and
 * defaults to AudioConstraints.DEFAULT.
 */
data class VideochatFeaturesModel(
    @SerializedName("useOkHttpClient")
    val useOkHttpClient: Boolean = false,
    @SerializedName("isForceRegisterWhenUserIdBroken")
    val isForceRegisterWhenUserIdBroken: Boolean = false,
    @SerializedName("faceDetectionEnabled")
    var isFaceDetectionEnabled: Boolean = true,
    @SerializedName("forceDisableSocialLoginFor10Android")
    var forceDisableSocialLoginFor10Android: Boolean = false,
    @SerializedName("blockedUserListSize")
    var blockedUserListSize: Int = 10,
    @SerializedName("isModifyVideoCodec")
    var isModifyVideoCodec: Boolean = true,
    @SerializedName("peerConnectionSizeForCloseAllConnections")
    var peerConnectionSizeForCloseAllConnections: Int = 3,
    @SerializedName("isRequireClosePeerOnBackground")
    var isRequireClosePeerOnBackground: Boolean = false,
    @SerializedName("isUseSdpSemanticPlanB")
    var isPlanB: Boolean = true,
    @SerializedName("isHardwareEchoCancellationEnabled")
    val isHardwareEchoCancellationEnabled: Boolean = true,
    @SerializedName("isHardwareNoiseSuppressionEnabled")
    val isHardwareNoiseSuppressionEnabled: Boolean = true,
    @SerializedName("audioConstraints")
    val audioConstraints: AudioConstraints? = AudioConstraints.DEFAULT,
    @SerializedName("testRoomModeLongClickDuration")
    var testRoomModeLongClickDuration: Long = 6000,
    @SerializedName("testRoomCountryCode")
    var testRoomCountryCode: String = "BA",
    @SerializedName("batchIceCandidateInterval")
    val iceCandidateBatchIntervalSec: Float = 0.05f
)
