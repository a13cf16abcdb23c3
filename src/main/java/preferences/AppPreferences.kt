package preferences

import com.talladex.shared.features.areyouthere.data.AreYouThereModel
import com.talladex.shared.features.blockuser.data.BlockUserParams
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The main screen's stored state, kept as Gson JSON in the [PreferenceStore] file under the keys
 * com.syvitra.SharedPreferencesManager uses for the same values.
 */
@Singleton
class AppPreferences @Inject constructor(
    private val store: PreferenceStore
) {
    private val areYouThere = PreferenceDelegate<String?>(store.preferences, "areYouThere", null)
    private val userBlockedParams = PreferenceDelegate<String?>(store.preferences, "user_blocked_params", null)
    private val cubeModelsJson = PreferenceDelegate<String?>(store.preferences, "cubeModels", null)

    val areYouThereFlow: Flow<AreYouThereModel?> =
        areYouThere.asFlow().map { store.gson.fromJson(it, AreYouThereModel::class.java) }

    /** The faces of the cube; none until some are stored. */
    val cubeModels: Flow<List<CubeModel>> = cubeModelsJson.asFlow().map { json ->
        json?.let { store.gson.fromJson(it, Array<CubeModel>::class.java).toList() } ?: emptyList()
    }

    fun setAreYouThere(model: AreYouThereModel?) = areYouThere.write(store.gson.toJson(model))

    /** Why the account is blocked, or null when it is not; unreadable JSON counts as not blocked. */
    fun blockedUser(): BlockUserParams? = userBlockedParams.read()?.let {
        runCatching { store.gson.fromJson(it, BlockUserParams::class.java) }.getOrNull()
    }
}

/** One face of the cube: whether its video is paused and the age shown on it. */
data class CubeModel(val isVideoPaused: Boolean = false, val age: String = "")
