package com.telnolia.tv

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric

/**
 * The host's part of the start, shared by the tests and the README's start command: Robolectric runs this
 * class for the manifest's application `.MainApplication` (it looks for "Test" + the name). Like Android, it
 * creates the manifest's content providers before Application.onCreate (Robolectric leaves them uncreated);
 * FirebaseInitProvider among them initialises the default FirebaseApp from the app's resources.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        // each test starts a new application, as a new process would: Firebase forgets the last one's apps
        FirebaseApp.clearInstancesForTest()
        // Firebase Sessions' lifecycle client throws on its threads here (no bound service), and Crashlytics ends the
        // JVM for an error no earlier default handler takes: this one prints it
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, error -> println("uncaught in $thread: $error") }
        }
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .sortedByDescending { it.initOrder }
            .forEach { info ->
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
            }
        super.onCreate()
    }
}
