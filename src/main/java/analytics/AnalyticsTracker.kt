package analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The app's Firebase Analytics, for the feature trackers (LoginAnalytics). */
@Singleton
class AnalyticsTracker @Inject constructor(@ApplicationContext private val context: Context) {
    val firebaseAnalytics: FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(context) }
}
