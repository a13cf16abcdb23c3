/*
 * Persists user settings in Android SharedPreferences and exposes them as typed properties, flows
 * and store/fetch pairs. Every value except the translate-from code lives in the "tallaDex" file;
 * that code is kept in "tallaDexLang". Typed properties wrap a string, set or primitive held
 * through PreferenceDelegate and convert it on each read: objects and lists go to and from Gson
 * JSON, and languages and countries are found by their stored codes in Languages and Countries,
 * with fallbacks. The mapped flows apply the same conversion as the matching getter to each value
 * the delegate emits. Some keys are shared between a typed property and a raw store/fetch pair, so
 * both views read and write the same entry.
 */
package com.syvitra

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import com.talladex.shared.features.blockuser.data.BlockUserParams as UserBlockedParams

import com.chat.api.data.model.SocialSessionApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.SocialSession
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.model.uimodels.LangModel
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.model.uimodels.countryModel.CountryModel
import com.model.uimodels.langCodeToBackendFormat
import com.utils.currentSystemLocale

import countries.Countries
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.map

import languages.Languages

import preferences.PreferenceDelegate
import preferences.PreferenceStore

/**
 * Keeps app settings in the "tallaDex", "tallaDexLang" and "areYouThereState" preference files, storing
 * objects and lists as Gson JSON strings.
 */
@Singleton
class SharedPreferencesManager @Inject constructor(
    @ApplicationContext private val context: Context
) : PreferenceStore(context) {
    /**
     * Main file: every key except "translateFrom" is read and written here.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("tallaDex", Context.MODE_PRIVATE)

    private val sharedPreferencesLang: SharedPreferences =
        context.getSharedPreferences("tallaDexLang", Context.MODE_PRIVATE)
    private val sharedPreferencesTimer: SharedPreferences =
        context.getSharedPreferences("areYouThereState", Context.MODE_PRIVATE)

    /**
     * The delegate is kept in its own field so it can back both areYouThereJson and
     * areYouThereFlow; the stored value is null until something is set.
     */
    private val areYouTherePreference = PreferenceDelegate<String?>(sharedPreferences, KEY_ARE_YOU_THERE, null)
    private var areYouThereJson by areYouTherePreference
    val areYouThereFlow =
        areYouTherePreference.asFlow().map { json ->
            gson.fromJson(json, AreYouThereModel::class.java)
        }

    /**
     * Reads decode the stored JSON on every access rather than returning the field, and they give
     * null when nothing is stored.
     */
    var areYouThere: AreYouThereModel? = null
        get() = gson.fromJson(areYouThereJson, AreYouThereModel::class.java)
        set(value) {
            areYouThereJson = gson.toJson(value)
            field = value
        }

    private var userBlockedParamsJson by PreferenceDelegate<String?>(sharedPreferences, KEY_USER_BLOCK_PARAMS, null)
    var userBlockedParams: UserBlockedParams? = null
        get() {
            // Returns null when no JSON is stored or when Gson throws while decoding it, so a
            // malformed value reads as absent rather than failing.
            val json = userBlockedParamsJson ?: return null
            return runCatching {
                gson.fromJson<UserBlockedParams>(
                    json,
                    object : TypeToken<UserBlockedParams>() {}.type
                )
            }.getOrNull()
        }
        set(value) {
            userBlockedParamsJson = gson.toJson(value)
            field = value
        }

    /**
     * Until a language is stored, the default is the system locale's language passed through
     * langCodeToBackendFormat.
     */
    private val currentLangCodePreference =
        PreferenceDelegate(sharedPreferences, KEY_CURRENT_LANG, langCodeToBackendFormat(context.currentSystemLocale().language))
    private var currentLangCodeJson by currentLangCodePreference

    /**
     * A stored code missing from Languages.supportedLanguages maps to Languages.defaultLanguage,
     * the same fallback the currentLang getter uses.
     */
    val currentLangFlow = currentLangCodePreference.asFlow().map { langCode ->
        Languages.supportedLanguages.find { it.langCode == langCode } ?: Languages.defaultLanguage
    }

    var currentLang: LangModel
        get() = Languages.supportedLanguages.find { it.langCode == currentLangCodeJson }
            ?: Languages.defaultLanguage
        set(value) {
            currentLangCodeJson = value.langCode
        }

    /**
     * Its default comes from currentLang when this initializer runs, so it must stay below
     * currentLangCodePreference, which currentLang reads; with nothing stored, the list is just
     * that one code.
     */
    private var recentSelectedLanguagesJson by PreferenceDelegate(
        sharedPreferences,
        KEY_RECENT_SELECTED_LANGUAGES,
        currentLang.langCode
    )

    /**
     * Kept as one string joined with "|": ["en", "de"] is stored as "en|de" and splits back into
     * the same two codes.
     */
    var recentSelectedLanguages: List<String>
        get() = recentSelectedLanguagesJson.split("|")
        set(value) {
            recentSelectedLanguagesJson = value.joinToString("|")
        }

    /**
     * Uses the "fastCountriesListKey" entry, which storeFastCountryCodes and fetchFastCountryCodes
     * also write and read directly.
     */
    private var favoriteCountriesJson by PreferenceDelegate<String?>(sharedPreferences, KEY_FAVORITE_COUNTRIES, null)
    var favoriteCountries: List<CountryModel> = emptyList()
        get() {
            // A missing or empty string reads as no favorites; otherwise it is a JSON array of
            // country codes, and each code Countries.findByCode returns null for is dropped.
            val json = favoriteCountriesJson.takeIf { !it.isNullOrEmpty() } ?: return emptyList()
            return gson.fromJson(json, Array<String>::class.java).mapNotNull {
                Countries.findByCode(it)
            }
        }
        set(value) {
            // Only the country codes are saved, so reads rebuild each model through Countries.
            favoriteCountriesJson = gson.toJson(value.map { it.countryCode })
            field = value
        }

    private var chatServerCountriesJson by PreferenceDelegate(
        sharedPreferences,
        KEY_CHAT_SERVER_COUNTRIES,
        emptySet<String>()
    )
    var chatServerCountries: Set<CountryModel>
        get() = chatServerCountriesJson.mapNotNull { Countries.findByCode(it) }.toSet()
        set(value) {
            // Setting adds to what is stored instead of replacing it: with {"US"} stored,
            // assigning a set whose only country has code "DE" stores {"US", "DE"}, and assigning
            // an empty set leaves the stored set unchanged.
            val got = chatServerCountriesJson
            val all = got.plus(value.map { it.countryCode }.toSet())
            chatServerCountriesJson = all
        }

    /**
     * The default is the ALL_COUNTRIES code, so selectedCountry and selectedCountryFlow give
     * ALL_COUNTRIES until a code is written.
     */
    private val selectedCountryPreference =
        PreferenceDelegate(sharedPreferences, KEY_SELECTED_COUNTRY, CountryModel.ALL_COUNTRIES.countryCode)
    private var selectedCountryJson by selectedCountryPreference
    val selectedCountryFlow =
        selectedCountryPreference.asFlow().map { Countries.getByCode(it) }

    // True only when a country code has actually been stored, not just defaulted
    val hasSelectedCountry: Boolean
        get() = selectedCountryPreference.preferences.contains(selectedCountryPreference.key)

    var selectedCountry: CountryModel = CountryModel.ALL_COUNTRIES
        get() = Countries.getByCode(selectedCountryJson)
        set(value) {
            selectedCountryJson = value.countryCode
            field = value
        }

    /**
     * Reads 0 when no version code has been written.
     */
    var lastAppVersionCode: Int
        get() = sharedPreferences.getInt(KEY_LAST_APP_VERSION_CODE, 0)
        set(value) {
            sharedPreferences.edit().putInt(KEY_LAST_APP_VERSION_CODE, value).apply()
        }

    private companion object {
        const val KEY_ARE_YOU_THERE = "areYouThere"
        const val KEY_CURRENT_LANG = "currentLang"
        const val KEY_RECENT_SELECTED_LANGUAGES = "resentSelectedLanguages"
        const val KEY_SELECTED_COUNTRY = "countryCode"
        /**
         * Same string as the literal in storeFastCountryCodes and fetchFastCountryCodes, so those
         * methods and favoriteCountries share one entry.
         */
        const val KEY_FAVORITE_COUNTRIES = "fastCountriesListKey"
        const val KEY_LAST_APP_VERSION_CODE = "lastAppVersionCode"
        const val KEY_CHAT_SERVER_COUNTRIES = "chatServerCountries"
        private const val KEY_USER_BLOCK_PARAMS = "user_blocked_params"
    }

    fun storeBlockedUsers(json: String) {
        sharedPreferences.edit {
            putString("blockedUsersKey", json)
        }
    }

    /**
     * Gives back default when the key is absent.
     */
    fun fetchBlockedUsers(default: String?): String? {
        return sharedPreferences.getString("blockedUsersKey", default) ?: default
    }

    fun storeFastCountryCodes(json: String) {
        sharedPreferences.edit {
            putString("fastCountriesListKey", json)
        }
    }

    fun fetchFastCountryCodes(defaultValue: String): String {
        return sharedPreferences.getString("fastCountriesListKey", defaultValue) ?: defaultValue
    }

    fun storeSelectedSex(sex: Int) {
        sharedPreferences.edit {
            putInt("selectedSex", sex)
        }
    }

    fun fetchSelectedSex(default: Int): Int {
        return sharedPreferences.getInt("selectedSex", default)
    }

    fun storeIsUseOkHttp(isUseOkHttp: Boolean) {
        sharedPreferences.edit {
            putBoolean("useOkHttp", isUseOkHttp)
        }
    }

    fun fetchIsUseOkHttp(default: Boolean): Boolean {
        return sharedPreferences.getBoolean("useOkHttp", default)
    }

    /**
     * Same "translateMessages" key that requireTranslateMessages and translateMessagesPreference
     * read, so storing here also changes their values.
     */
    fun storeIsTranslateMessages(isTranslateMessages: Boolean) {
        sharedPreferences.edit {
            putBoolean("translateMessages", isTranslateMessages)
        }
    }

    fun fetchIsTranslateMessages(default: Boolean): Boolean {
        return sharedPreferences.getBoolean("translateMessages", default)
    }

    fun storeIsSafeModeEnabled(enable: Boolean) {
        sharedPreferences.edit {
            putBoolean("safeMode", enable)
        }
    }

    fun fetchIsSafeModeEnabled(default: Boolean): Boolean {
        return sharedPreferences.getBoolean("safeMode", default)
    }

    fun storeTranslateFrom(code: String) {
        // Kept in the separate "tallaDexLang" file, not the main preferences.
        sharedPreferencesLang.edit { putString("translateFrom", code) }
    }

    fun fetchTranslateFrom(defaultValue: String): String {
        return sharedPreferencesLang.getString("translateFrom", defaultValue) ?: defaultValue
    }

    fun fetchSocialLogin(): SocialSession? {
        if (!sharedPreferences.contains("videoChatData")) return null

        val jsonData = sharedPreferences.getString("videoChatData", "") ?: return null
        val dto = Gson().fromJson(jsonData, SocialSessionApiModel::class.java) ?: return null
        return dto.toDomainModel()
    }

    /** The video chat's saved state, as JSON. */
    var savedState by PreferenceDelegate<String?>(sharedPreferences, "savedState", null)

    private val translateMessagesPreference = PreferenceDelegate(sharedPreferences, "translateMessages", false)
    /**
     * Reads the same key as translateMessagesPreference at the moment of access, with false when
     * nothing is stored.
     */
    val requireTranslateMessages: Boolean get() = fetchIsTranslateMessages(false)
    /** The stored choice to translate this user's chat text, and each change of it. */
    val requireTranslateMessagesFlow = translateMessagesPreference.asFlow()

    /**
     * Returns the currentLang property, so it shares its fallback to Languages.defaultLanguage.
     */
    fun interfaceLanguage(): LangModel = currentLang

    /** The language the user writes in: the one chosen to translate from, else the interface language. */
    fun currentOriginalLangOfUserData(): String = fetchTranslateFrom(currentLang.langCode)

    /**
     * Empty map when "interestsMap" is absent; otherwise the stored JSON object is decoded as
     * string keys to string values.
     */
    fun fetchInterestsMap(): Map<String, String> =
        sharedPreferences.getString("interestsMap", null)?.let {
            gson.fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type)
        } ?: emptyMap()
}
