package com.chat.api.data.model

import com.google.gson.annotations.SerializedName

/** The bad-words list as the server sends it: an encoded string the caller decrypts. */
data class BadWordsApiModel(@SerializedName("data") val data: String? = null)
