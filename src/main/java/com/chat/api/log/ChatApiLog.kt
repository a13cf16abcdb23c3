package com.chat.api.log

/**
 * The data layer's log. Lines go nowhere until the program installs a sink.
 */
object ChatApiLog {
    @Volatile
    private var sink: ((String) -> Unit)? = null

    fun install(sink: (String) -> Unit) {
        this.sink = sink
    }

    private fun log(level: String, tag: String?, msg: String) {
        sink?.invoke(if (tag == null) "$level: $msg" else "$level/$tag: $msg")
    }

    fun d(tag: String, msg: String) = log("D", tag, msg)
    fun i(tag: String, msg: String) = log("I", tag, msg)
    fun w(tag: String, msg: String) = log("W", tag, msg)
    fun e(tag: String, msg: String) = log("E", tag, msg)
    fun d(msg: String) = log("D", null, msg)
    fun w(msg: String) = log("W", null, msg)
    fun e(msg: String) = log("E", null, msg)
}
