package preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.model.uimodels.LangModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's settings file "tallaDex" and the Gson that stores objects in it as JSON.
 */
@Singleton
open class PreferenceStore @Inject constructor(
    @ApplicationContext context: Context
) {
    val preferences: SharedPreferences =
        context.getSharedPreferences("tallaDex", Context.MODE_PRIVATE)

    val gson = Gson()

    /** The build that last ran; 0 until the first start has migrated the stored session. */
    var buildVersion by PreferenceDelegate(preferences, "buildVersion", 0)

    /** The social session as older builds stored it: the server's JSON. */
    var oldSocialSessionJson by PreferenceDelegate<String?>(preferences, "videoChatData", null)

    private val currentLangCode by PreferenceDelegate(preferences, "currentLang", Locale.getDefault().language)

    /** The interface language as it is stored now; the system's language until one is chosen. */
    fun current(): StateFlow<LangModel> =
        MutableStateFlow(LangModel(currentLangCode, Locale(currentLangCode).displayLanguage))
}
