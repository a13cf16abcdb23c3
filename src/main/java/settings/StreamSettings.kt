package settings

import javax.inject.Inject

/** The stream settings the main screen is given; it reads none of them yet. */
class StreamSettings @Inject constructor()
