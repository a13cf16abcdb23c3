package yoti

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.chat.api.domain.model.results.onError
import com.chat.api.domain.model.results.onSuccess
import com.chat.api.domain.repository.NetworkRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface YotiEntryPoint {
    fun networkRepository(): NetworkRepository
}

/** The Yoti age check: the page whose address the app API hands out; without one the screen closes. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun YotiScreenContent(activity: ComponentActivity) {
    val url by produceState<String?>(null) {
        EntryPointAccessors.fromApplication(activity, YotiEntryPoint::class.java).networkRepository().getYotiUrl()
            .onSuccess { value = it }
            .onError { activity.finish() }
    }
    url?.let { page ->
        AndroidView(
            factory = { WebView(it).apply { settings.javaScriptEnabled = true; webViewClient = WebViewClient() } },
            update = { it.loadUrl(page) },
            modifier = Modifier.fillMaxSize(),
        )
    }
}
