package languages

import com.model.uimodels.LangModel
import com.norneDex.LangDataSource

/** The interface languages the app offers; English is the default. */
object Languages {
    val supportedLanguages: List<LangModel> get() = LangDataSource.shared().localeItems
    val defaultLanguage: LangModel get() = supportedLanguages.first()
}
