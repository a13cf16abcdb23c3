package base

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import O1.CountryType
import com.chat.api.domain.model.NetworkURLPrefix
import com.talladex.shared.R
import com.talladex.shared.core.ui.components.drawer.DrawerPage
import com.talladex.shared.core.ui.components.drawer.DrawerRow
import com.talladex.shared.core.ui.components.drawer.DrawerScreen
import com.talladex.shared.core.ui.components.drawer.drawerEntryPoint
import com.talladex.shared.core.ui.components.drawer.selectedCountryName
import com.talladex.shared.features.webinfo.WebInfoModel
import theme.TextColor

/** The app's web pages, as the settings list them, with their titles. */
private val WebPages = listOf(
    NetworkURLPrefix.RULES to R.string.chat_rules,
    NetworkURLPrefix.TERMS to R.string.title_terms,
    NetworkURLPrefix.PRIVACY to R.string.title_privacy,
    NetworkURLPrefix.REFUND to R.string.title_refund,
)

/**
 * The settings (SettingsFragment's, with the main screen's choices): the interface language, the
 * country searched in, message translation, the app's web pages and the blocked users; each row
 * but translation opens its screen through [onOpen].
 */
@Composable
fun SettingsContent(showBackButton: Boolean, onBack: () -> Unit = {}, onOpen: (DrawerScreen) -> Unit = {}) {
    val context = LocalContext.current
    val store = remember { context.drawerEntryPoint().store() }
    var translate by remember { mutableStateOf(store.requireTranslateMessages) }
    DrawerPage(stringResource(R.string.Settings), onBack.takeIf { showBackButton }) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            DrawerRow(stringResource(R.string.Select_your_language), store.currentLang.langDisplayName) { onOpen(DrawerScreen.Language) }
            DrawerRow(stringResource(R.string.common_country), store.selectedCountryName(context)) {
                onOpen(DrawerScreen.Country(CountryType.SEARCH))
            }
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.Translate_messages), color = TextColor, fontSize = 16.sp, modifier = Modifier.weight(1f))
                Switch(checked = translate, onCheckedChange = {
                    translate = it
                    store.storeIsTranslateMessages(it)
                })
            }
            WebPages.forEach { (page, title) ->
                DrawerRow(stringResource(title)) { onOpen(DrawerScreen.WebInfo(WebInfoModel(requestPage = page))) }
            }
            DrawerRow(stringResource(R.string.title_blocked_users)) { onOpen(DrawerScreen.BlockedUsers) }
        }
    }
}
