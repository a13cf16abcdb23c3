/*
 * Groups device and session values, all optional and null by default, under the keys named in the
 * JsonName annotations. The property packageName uses the key package, and gender, searchMode and
 * cleanMode use capitalized keys.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

/**
 * inBackground and vpn are typed as Int, while cleanMode is a Boolean. di, di2 and videoDevices
 * hold other entity types, so one instance can carry a whole nested tree.
 */
data class ExtraUserDataEntity(
    @field:JsonName("versionCode")   val versionCode:   Int?                       = null,
    @field:JsonName("installer")     val installer:     String?                    = null,
    @field:JsonName("inBackground")  val inBackground:  Int?                       = null,
    @field:JsonName("package")       val packageName:   String?                    = null,
    @field:JsonName("language")      val language:      String?                    = null,
    @field:JsonName("chatLanguage")  val chatLanguage:  String?                    = null,
    @field:JsonName("di")            val di:            DeviceInfoEntity?          = null,
    @field:JsonName("di2")           val di2:           DeviceInfo2Entity?         = null,
    @field:JsonName("tz")            val tz:            Int?                       = null,
    @field:JsonName("Gender")        val gender:        Int?                       = null,
    @field:JsonName("vpn")           val vpn:           Int?                       = null,
    @field:JsonName("SearchMode")    val searchMode:    Int?                       = null,
    @field:JsonName("CleanMode")     val cleanMode:     Boolean?                   = null,
    @field:JsonName("videoDevices")  val videoDevices:  List<VideoDeviceEntity>?   = null,
)
