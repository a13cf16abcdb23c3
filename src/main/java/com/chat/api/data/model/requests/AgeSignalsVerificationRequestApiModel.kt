package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName

data class AgeSignalsVerificationRequestApiModel(@SerializedName("status") val status: Int)
