package logging

import timber.log.Timber

/** The app's logger: Timber under a tag that [tag] and [setTag] set for the lines that follow. */
open class Logger(private var tagName: String? = null) {
    fun tag(tag: String): Logger = apply { tagName = tag }
    fun setTag(tag: String) { tagName = tag }
    fun log(message: String?) = debug(message)
    fun debug(message: String?, vararg args: Any?) = tree().d(message, *args)
    fun info(message: String?, vararg args: Any?) = tree().i(message, *args)
    fun warn(message: String?, vararg args: Any?) = tree().w(message, *args)
    fun error(message: String?, vararg args: Any?) = tree().e(message, *args)
    fun error(t: Throwable?, message: String?, vararg args: Any?) = tree().e(t, message, *args)

    private fun tree(): Timber.Tree = tagName?.let { Timber.tag(it) } ?: Timber.asTree()

    /** The root logger, for calls such as `Logger.info(...)`. */
    companion object : Logger()
}

/** The shared loggers under the names the callers use. */
object AppLogger {
    @JvmField val logger: Logger = Logger.Companion
    @JvmField val log: Logger = logger
    @JvmField val root: Logger = logger
    @JvmField val instance: Logger = logger

    @JvmStatic fun log(message: String?) = logger.debug(message)
    @JvmStatic fun debug(message: String?) = logger.debug(message)
    @JvmStatic fun d(message: String?) = logger.debug(message)
    @JvmStatic fun d(t: Throwable?, message: String?) = logger.error(t, message)
}

object AppLog {
    @JvmField val tree: Logger = Logger.Companion
}

object LoggerHolder {
    @JvmField val logger: Logger = Logger.Companion
}
