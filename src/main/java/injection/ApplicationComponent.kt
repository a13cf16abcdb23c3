package injection

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Provider
import pictureinpicture.PipController

/** What the application component hands to classes Hilt does not inject, such as PipBroadcastReceiver. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ApplicationComponent {
    val pipControllerProvider: Provider<PipController>
}
