package tracking

import javax.inject.Inject

/** Where the main screen's tracking events go; it sends none yet. */
class EventSink @Inject constructor()
