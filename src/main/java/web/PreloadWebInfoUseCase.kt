package web

import com.chat.api.data.repository.WebCacheType
import com.chat.api.domain.model.NetworkURLPrefix
import com.chat.api.domain.repository.NetworkRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import preferences.PreferenceStore

/**
 * Fetches the app's web pages (rules, privacy, terms, refund) in the interface language into the
 * cache that the drawer's web page screen reads first.
 */
class PreloadWebInfoUseCase @Inject constructor(
    private val networkRepository: NetworkRepository,
    private val preferenceStore: PreferenceStore
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    suspend fun preload() = networkRepository.preloadWebPages(
        NetworkURLPrefix.entries.map { it.string },
        preferenceStore.current().value.langCode,
        WebCacheType.ENABLED_WITH_LANGUAGE_CODE
    )
}
