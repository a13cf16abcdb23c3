/*
 * Builds one WebView and destroys it right away, so that a failed creation ends the warm-up
 * without breaking startup.
 */
@file:JvmName("WebViewWarmUpKt")

package com.telnolia.tv.core.android.webview

import android.content.Context
import android.webkit.WebView
import timber.log.Timber

// Creates and immediately destroys a WebView so the WebView provider is loaded ahead of first use.
fun warmUpWebView(
    context: Context,
    webViewFactory: (Context) -> WebView = ::WebView,
) {
    try {
        webViewFactory(context).destroy()
    } catch (e: RuntimeException) {
        Timber.w(e, "WebView warm-up skipped: no provider to load")
    }
}
