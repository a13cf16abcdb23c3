package com.telnolia.tv

import android.content.ContentProvider
import android.content.pm.PackageManager
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric

/**
 * The host's part of the start, shared by the tests and the README's start command: Robolectric runs this
 * class for the manifest's application `.MainApplication` (it looks for "Test" + the name). Like Android, it
 * creates the manifest's content providers before Application.onCreate (Robolectric leaves them uncreated);
 * FirebaseInitProvider among them initialises the default FirebaseApp from the app's resources. Like Android, a
 * bindService to a service of the manifest creates it and hands its onBind binder to the connection (Robolectric
 * otherwise connects with a null binder, on which Firebase Sessions' SessionLifecycleClient fails).
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        // each test starts a new application, as a new process would: Firebase forgets the last one's apps
        FirebaseApp.clearInstancesForTest()
        System.setProperty("robolectric.bindRealServices", "true")
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .sortedByDescending { it.initOrder }
            .forEach { info ->
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
            }
        super.onCreate()
    }
}
