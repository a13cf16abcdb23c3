package com.chat.api.data.model

/**
 * The addresses and ids the data layer talks with; the program sets them through
 * NetworkRepository.setUpConfig.
 */
data class NetworkConfig(
    val originId: Int = 0,
    val buildVersionCode: Int = 0,
    val socialUrl: String = "",
    val pagesUrl: String = "",
    val dictionariesURL: String = "",
    val unbanUrl: String = "",
    val banWordsUrl: String = "",
    val actionCableUrl: String = "",
    val analyticsUrl: String = ""
)
