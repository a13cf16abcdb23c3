package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName
data class UpdateAliasDataRequestApiModel(@SerializedName("user") val body: Body) {
    data class Body(@SerializedName("alias") val alias: String)
}
