package com.chat.api.data.model

import com.google.gson.annotations.SerializedName

data class PlainNameApiModel(@SerializedName("name") val name: String?)
