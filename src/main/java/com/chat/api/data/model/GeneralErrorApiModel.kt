package com.chat.api.data.model

import com.google.gson.annotations.SerializedName

data class GeneralErrorApiModel(@SerializedName("error") val error: String?)
