package actioncable

/** ActionCable's message types by their "type" value; a message with no type is a channel MESSAGE. */
enum class MessageType(val value: String?) {
    WELCOME("welcome"),
    PING("ping"),
    CONFIRMATION("confirm_subscription"),
    REJECTION("reject_subscription"),
    DISCONNECT("disconnect"),
    MESSAGE(null)
}
