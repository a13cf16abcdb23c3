package countries

import com.lanritia.CountryDataSource
import com.model.uimodels.countryModel.CountryModel

/** Countries by code, from the app's country list; ZZ is the filter for all countries. */
object Countries {
    fun findByCode(code: String): CountryModel? =
        if (code == CountryModel.ALL_COUNTRIES.countryCode) CountryModel.ALL_COUNTRIES
        else CountryDataSource.shared().countriesList.firstOrNull { it.countryCode.equals(code, ignoreCase = true) }

    fun getByCode(code: String): CountryModel = findByCode(code) ?: CountryModel.ALL_COUNTRIES
}
