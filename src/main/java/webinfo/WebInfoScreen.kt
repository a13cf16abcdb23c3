package webinfo

import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.chat.api.data.repository.WebCacheType
import com.chat.api.domain.model.NetworkURLPrefix
import com.chat.api.domain.repository.NetworkRepository
import com.talladex.shared.R
import com.talladex.shared.features.webinfo.WebInfoModel
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import modifiers.screenBackground
import preferences.PreferenceStore

@EntryPoint
@InstallIn(SingletonComponent::class)
interface WebInfoEntryPoint {
    fun networkRepository(): NetworkRepository
    fun preferenceStore(): PreferenceStore
}

@Composable
fun WebInfoScreen(webInfo: WebInfoModel, finishCb: () -> Unit) =
    WebInfoScreen(requestPage = webInfo.requestPage, ruleCode = webInfo.ruleCode, onBack = finishCb)

/** The app's web page [requestPage] in the interface language, with {APP_NAME} replaced by the app's name. */
@Composable
fun WebInfoScreen(requestPage: NetworkURLPrefix, ruleCode: Int?, onBack: () -> Unit) {
    val context = LocalContext.current
    var html by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(requestPage) {
        val entryPoint = EntryPointAccessors.fromApplication(context, WebInfoEntryPoint::class.java)
        val language = entryPoint.preferenceStore().current().value.langCode
        entryPoint.networkRepository().getWebPage(requestPage.string, language, WebCacheType.ENABLED_WITH_LANGUAGE_CODE)
            .collect { page -> (page as? String)?.let { html = it.replace("{APP_NAME}", context.getString(R.string.app_name)) } }
    }
    BackHandler(onBack = onBack)
    Box(Modifier.fillMaxSize().screenBackground().safeDrawingPadding()) {
        AndroidView(
            factory = { WebView(it) },
            update = { view -> html?.let { view.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null) } },
            modifier = Modifier.fillMaxSize(),
        )
        Image(
            painter = painterResource(R.drawable.ic_back_button),
            contentDescription = null,
            modifier = Modifier.padding(start = 14.dp, top = 8.dp).size(44.dp).clickable(onClick = onBack),
        )
    }
}
