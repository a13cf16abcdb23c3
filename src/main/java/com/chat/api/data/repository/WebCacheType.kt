package com.chat.api.data.repository

/** How getWebPage keeps pages on disk: not read, one file a page, or one file a page and language. */
enum class WebCacheType { DISABLED, ENABLED, ENABLED_WITH_LANGUAGE_CODE }
