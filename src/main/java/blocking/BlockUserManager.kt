package blocking

import javax.inject.Inject
import javax.inject.Singleton

/** The video chat's user blocking; the interactor is handed it, and nothing calls it yet. */
@Singleton
class BlockUserManager @Inject constructor()
