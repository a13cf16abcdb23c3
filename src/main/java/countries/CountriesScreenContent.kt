package countries

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talladex.shared.R
import com.talladex.shared.core.ui.components.drawer.CountryList
import com.talladex.shared.core.ui.components.drawer.DrawerPage

/** The country list as a screen of its own: a pick is stored and handed back as "countryCode" (CountryListActivity's result). */
@Composable
fun CountriesScreenContent(activity: Activity) {
    DrawerPage(stringResource(R.string.common_country), activity::finish) {
        CountryList { country ->
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("countryCode", country))
            activity.finish()
        }
    }
}
