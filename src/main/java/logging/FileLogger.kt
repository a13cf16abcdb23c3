package logging

import android.content.Context
import android.util.Log
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * A Timber tree that appends each log line, with its time, level and tag, to logs/app.log in the
 * app's files folder.
 */
@Singleton
class FileLogger @Inject constructor(
    @ApplicationContext context: Context
) : Timber.Tree() {
    val file = File(context.filesDir, "logs/app.log")
    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val level = "VDIWEA".getOrElse(priority - Log.VERBOSE) { '?' }
        synchronized(this) {
            file.parentFile?.mkdirs()
            file.appendText("${time.format(Date())} $level/${tag ?: "-"}: $message\n")
        }
    }
}
