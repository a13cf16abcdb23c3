package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName
import com.chat.api.domain.model.SortPositionSwap

data class SwapRequestApiModel(@SerializedName("swaps") val swaps: List<Swap>) {
    data class Swap(@SerializedName("old") val old: Long, @SerializedName("new") val new: Long)
}

fun toSwapRequest(swaps: List<SortPositionSwap>) = SwapRequestApiModel(swaps.map { SwapRequestApiModel.Swap(it.old, it.new) })
