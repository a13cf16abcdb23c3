package buildinfo

import javax.inject.Inject
import javax.inject.Singleton

/** The installed build of the app; the application holds it, and no caller reads a member yet. */
@Singleton
class AppBuildInfo @Inject constructor()
