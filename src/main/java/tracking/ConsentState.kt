package tracking

import javax.inject.Inject

/** The tracking consent the main screen is given; it reads none of it yet. */
class ConsentState @Inject constructor()
