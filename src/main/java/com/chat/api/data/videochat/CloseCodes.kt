@file:JvmName("CloseCodesKt")
package com.chat.api.data.videochat

private const val NORMAL_CLOSURE_CODE = 1000

/** Normal closure unless [code] is safe to echo back. */
fun echoableCloseCode(code: Int): Int = if (isSendableCloseCode(code)) code else NORMAL_CLOSURE_CODE

private fun isSendableCloseCode(code: Int): Boolean =
    code in 1000..4999            // only 1000..4999 are valid close codes
        && (1004 > code || code >= 1007)      // 1004..1006 are never sent
        && (1015 > code || code >= 3000)      // 1015 and the range up to 2999
