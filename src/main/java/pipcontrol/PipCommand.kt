package pipcontrol

/** What the picture-in-picture window's actions ask of the chat. */
enum class PipCommand {
    NEXT, STOP
}
