package com.telnolia.tv

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import servers.StubServers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's start command, not part of `mvn test`: runs the app in Robolectric from its manifest's
 * application and launcher activity, follows the activities it starts, and leaves what the screen shows in
 * app/target/start/ (view-tree.txt and screen.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    companion object {
        /** The stub servers (stubs/servers) on the app's server setting, before the app starts; one already there is used. */
        @JvmStatic
        @BeforeClass
        fun startServers() {
            runCatching { StubServers.start(StubServers.serverSetting()) }.onFailure { println("stub servers not started here: $it") }
        }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // the permissions a user grants on the first start (camera, microphone, phone, location, notifications)
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS
        )
        val out = File("target/start").apply { mkdirs() }
        val report = StringBuilder("application: ${app.javaClass.name}\n")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var shown: Activity? = null
        while (intent != null) {
            val name = intent.component?.className ?: break
            val type = try {
                Class.forName(name).asSubclass(Activity::class.java)
            } catch (e: ClassNotFoundException) {
                report.append("not in the build yet: $name\n")
                break
            }
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            report.append("activity: $name${if (activity.isFinishing) " (finished)" else ""}\n")
            if (!activity.isFinishing) shown = activity
            intent = shadowOf(activity).nextStartedActivity
        }
        // a few seconds of real time on the main looper: the screen logs in to the lobby and the chat server
        repeat(50) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper()
        }
        (shown as? VideoChatActivity)?.let {
            report.append("chat server: ${if (it.videoChatInteractor.messagingState.isConnectedToChatServer) "connected" else "not connected"}\n")
        }
        val root = shown?.window?.decorView
        if (root != null) {
            File(out, "view-tree.txt").writeText(report.toString() + tree(root, ""))
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } else {
            File(out, "view-tree.txt").writeText(report.append("no activity is showing\n").toString())
        }
        println(File(out, "view-tree.txt").readText())
    }

    private fun tree(view: View, indent: String): String {
        val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        val line = "$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}" +
            " ${view.width}x${view.height}${if (view.visibility != View.VISIBLE) " hidden" else ""}$text\n"
        return line + if (view is ViewGroup) (0 until view.childCount).joinToString("") { tree(view.getChildAt(it), "$indent  ") } else ""
    }
}
