package pictureinpicture

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Rational
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.talladex.shared.features.videochat.pip.PipBroadcastReceiver
import com.telnolia.tv.R
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import pipcontrol.PipCommand

/**
 * Picture-in-picture for the main screen: the window's params (aspect ratio, entering by itself
 * when the user leaves during a chat, the NEXT and STOP actions that PipBroadcastReceiver gets)
 * and the state the screen reads to keep the chat running in the small window.
 */
@Singleton
class PipController @Inject constructor(@ApplicationContext val context: Context) {
    val isSupported: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    var activityRef: WeakReference<Activity>? = null
    val isInPipMode = MutableStateFlow(false)
    var userLeaveHint = false
    var autoEnterHandled = false

    /** A chat is running; only then does leaving the screen shrink it into the small window. */
    var sessionActive = false

    /** The screen may go small: false while the login is shown. */
    var isEligible = false
    var exitedByUser = false
    var exitRequested = false
    var stopRequested = false
    var aspectRatio = Rational(9, 16)
    val commands = Commands()

    val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            if (activityRef?.get() === owner) activityRef = null
        }
    }

    /** Takes the aspect ratio from the screen's window, within the range Android accepts. */
    fun refreshParams() {
        val view = activityRef?.get()?.window?.decorView ?: return
        if (view.width <= 0 || view.height <= 0) return
        val ratio = view.width.toFloat() / view.height
        aspectRatio = when {
            ratio < MIN_RATIO.toFloat() -> MIN_RATIO
            ratio > MAX_RATIO.toFloat() -> MAX_RATIO
            else -> Rational(view.width, view.height)
        }
    }

    fun applyParams() {
        val activity = activityRef?.get() ?: return
        if (!isSupported || activity.isFinishing) return
        activity.setPictureInPictureParams(pipParams(context, aspectRatio, sessionActive && isEligible))
    }

    /** Ends the chat's hold on the small window: it no longer opens by itself. */
    fun stop() {
        sessionActive = false
        applyParams()
    }

    /** Hands the window's commands to the listeners that act on the chat. */
    class Commands {
        private val listeners = CopyOnWriteArrayList<(PipCommand) -> Unit>()

        fun add(listener: (PipCommand) -> Unit) = listeners.add(listener)

        fun remove(listener: (PipCommand) -> Unit) = listeners.remove(listener)

        fun dispatch(command: PipCommand) = listeners.forEach { it(command) }
    }

    private companion object {
        val MIN_RATIO = Rational(100, 239)
        val MAX_RATIO = Rational(239, 100)
    }
}

/** The small window's params: [aspectRatio], the NEXT and STOP actions, and whether it opens by itself. */
fun pipParams(context: Context, aspectRatio: Rational, autoEnter: Boolean): PictureInPictureParams {
    val builder = PictureInPictureParams.Builder()
        .setAspectRatio(aspectRatio)
        .setActions(
            listOf(
                pipAction(context, PipCommand.NEXT, R.drawable.ic_pip_next, R.string.pip_next),
                pipAction(context, PipCommand.STOP, R.drawable.ic_pip_stop, R.string.pip_stop)
            )
        )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) builder.setAutoEnterEnabled(autoEnter)
    return builder.build()
}

private fun pipAction(context: Context, command: PipCommand, icon: Int, title: Int): RemoteAction {
    val intent = Intent("com.talladex.shared.pip.${command.name}").setClass(context, PipBroadcastReceiver::class.java)
    val pending = PendingIntent.getBroadcast(context, command.ordinal, intent, PendingIntent.FLAG_IMMUTABLE)
    val text = context.getString(title)
    return RemoteAction(Icon.createWithResource(context, icon), text, text, pending)
}
