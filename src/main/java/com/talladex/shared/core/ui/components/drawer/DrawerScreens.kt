package com.talladex.shared.core.ui.components.drawer

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.repository.NetworkRepository
import com.lanritia.CountryDataSource
import com.model.uimodels.LangModel
import com.model.uimodels.countryModel.CountryModel
import com.syvitra.SharedPreferencesManager
import com.syvitra.locale.LocaleManager
import com.talladex.shared.R
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.launch
import modifiers.screenBackground
import theme.TextColor

@EntryPoint
@InstallIn(SingletonComponent::class)
interface DrawerEntryPoint {
    /** The interactor's store, where the main screen reads the settings. */
    fun store(): SharedPreferencesManager
    fun networkRepository(): NetworkRepository
}

fun Context.drawerEntryPoint(): DrawerEntryPoint =
    EntryPointAccessors.fromApplication(this, DrawerEntryPoint::class.java)

/** A drawer screen: its title with a back button over [content]. */
@Composable
fun DrawerPage(title: String, onBack: (() -> Unit)?, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize().screenBackground().safeDrawingPadding()) {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            if (onBack != null) {
                Image(
                    painter = painterResource(R.drawable.ic_back_button),
                    contentDescription = null,
                    modifier = Modifier.size(44.dp).clickable(onClick = onBack),
                )
            }
            Text(title, color = TextColor, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(8.dp))
        }
        content()
    }
}

/** One row of a drawer list: [text], and [value] beside it. */
@Composable
fun DrawerRow(text: String, value: String? = null, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text, color = TextColor, fontSize = 16.sp, modifier = Modifier.weight(1f))
        if (value != null) Text(value, color = TextColor, fontSize = 14.sp)
    }
}

/**
 * The interface languages (LanguageListFragment's list): a pick applies the locale, stores it as the
 * interface language and as the language the user writes in, and goes back.
 */
@Composable
fun LanguageContent(onBack: () -> Unit) {
    val context = LocalContext.current
    val store = remember { context.drawerEntryPoint().store() }
    val languages = remember {
        LocaleManager.shared().updateSelectedLang(context, store.currentLang.langCode).toList()
    }
    DrawerPage(stringResource(R.string.Select_your_language), onBack) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            languages.forEach { language: LangModel ->
                DrawerRow(language.langDisplayName, if (language.selected) "✓" else null) {
                    LocaleManager.shared().updateLocale(context, language.langCode)
                    store.currentLang = language
                    store.storeTranslateFrom(language.langCode)
                    onBack()
                }
            }
        }
    }
}

/** The stored country, named in the interface language (Countries finds codes in the translated list). */
fun SharedPreferencesManager.selectedCountryName(context: Context): String? {
    if (CountryDataSource.shared().countriesList.isEmpty()) CountryDataSource.shared().translate(context)
    return selectedCountry.also { it.translate(context) }.countryTranslatedName
}

/** The countries to search in (CountryListActivity's list, most recent picks first); a pick is stored as the selected country. */
@Composable
fun CountryList(onPicked: (CountryModel) -> Unit) {
    val context = LocalContext.current
    val store = remember { context.drawerEntryPoint().store() }
    val countries = remember {
        val source = CountryDataSource.shared()
        source.translate(context)
        source.restoreFastCountryCodesAndAttachToCountryList(context)
        if (source.allCountriesList.isEmpty()) source.allCountriesList = ArrayList(source.countriesList)
        source.updateSelectedByCountryCode(store.selectedCountry.countryCode)
        source.allCountriesList.toList()
    }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        countries.forEach { country ->
            DrawerRow(country.countryTranslatedName, if (country.selected) "✓" else null) {
                CountryDataSource.shared().addCountryCodeToBottomCountryListAndSave(country.countryCode, context)
                store.selectedCountry = country
                onPicked(country)
            }
        }
    }
}

/** The users this user blocked (the social graph's blocked users); unblocking one takes it off the list. */
@Composable
fun BlockedUsersContent(onBack: () -> Unit) {
    val context = LocalContext.current
    val repository = remember { context.drawerEntryPoint().networkRepository() }
    val scope = rememberCoroutineScope()
    var users by remember { mutableStateOf(emptyList<SocialNetworkUser>()) }
    LaunchedEffect(Unit) {
        // NetworkRepositoryImpl takes the offset first, then the limit.
        (repository.getBlockedUsers(0, BlockedUsersLimit) as? AppResult.Success)?.let { users = it.data }
    }
    DrawerPage(stringResource(R.string.title_blocked_users), onBack) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            users.forEach { user ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(user.alias ?: user.firstName ?: user.id.toString(), color = TextColor, modifier = Modifier.weight(1f))
                    TextButton(onClick = {
                        scope.launch {
                            if (repository.unblockUser(user.id) is AppResult.Success) users = users - user
                        }
                    }) { Text(stringResource(R.string.button_unblock)) }
                }
            }
        }
    }
}

private const val BlockedUsersLimit = 100
