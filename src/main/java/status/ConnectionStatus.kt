package status

/** Whether a connection error is on screen; the delayed error status shows only while it is. */
class ConnectionStatus private constructor() {
    var isConnectionErrorShown = false

    companion object {
        private val instance = ConnectionStatus()

        @JvmStatic
        fun getInstance(): ConnectionStatus = instance
    }
}
