package com.telnolia.tv

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.vk.api.sdk.ui.VKAuthActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import servers.StubServers
import java.io.File
import java.time.Duration

/** The screens on a phone of 360 by 740 dp, drawn natively, walked by touch from a first start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class ScreenWalkTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val stubs = StubServers.start("http://127.0.0.1:0")
    private val chatPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)

    companion object {
        /** Crashlytics, which the app starts, ends the JVM on an uncaught exception unless a handler was set before it. */
        @JvmStatic
        @BeforeClass
        fun reportUncaughtExceptions() = Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
    }

    @After
    fun stop() = stubs.stop()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** A second of the main looper's frames, at a real pace. */
    private fun settle() = repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(2)
    }

    /** A finger's tap at (x, y) of the window. */
    private fun touch(activity: Activity, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun touch(activity: Activity, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        touch(activity, at[0] + view.width / 2f, at[1] + view.height / 2f)
    }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is RootForTest -> descendants(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> if (view.isShown) (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) } else emptyList()
        else -> emptyList()
    }

    private fun descendants(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { descendants(it) }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun node(activity: Activity, text: String) = nodes(activity.window.decorView).first { node -> node.texts().any { text in it } }

    /** What a user can't use on the screen: a shown control or text that is 0 px, off the screen, or without room for its word. */
    private fun faults(activity: Activity, picture: String): List<String> {
        val root = activity.window.decorView
        // the screen drawn as a user sees it (drawing also lays out the Compose content that changed), kept in target/screen-walk
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen-walk").apply { mkdirs() }.resolve("$picture.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val screen = Rect(0, 0, root.width, root.height)
        val faults = mutableListOf<String>()
        fun visit(view: View) {
            // a view that shows nothing of itself on the screen, such as a face of the cube turned away
            if (view.visibility != View.VISIBLE || (!view.getGlobalVisibleRect(Rect()) && view.width > 0 && view.height > 0)) return
            val name = "${view.javaClass.simpleName} ${runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("")}"
            val text = (view as? TextView)?.text?.toString().orEmpty()
            if (view.hasOnClickListeners() || text.isNotBlank()) {
                val at = IntArray(2).also { view.getLocationInWindow(it) }
                if (view.width == 0 || view.height == 0) faults += "$name is ${view.width}x${view.height} px"
                else if (!screen.contains(Rect(at[0], at[1], at[0] + view.width, at[1] + view.height))) faults += "$name is off the screen"
                if (view is TextView && text.isNotBlank()) {
                    val word = text.split(Regex("\\s+")).maxBy { view.paint.measureText(it) }
                    if (view.paint.measureText(word) > view.width - view.totalPaddingLeft - view.totalPaddingRight) faults += "$name has no room for \"$word\""
                }
            }
            if (view is RootForTest) descendants(view.semanticsOwner.unmergedRootSemanticsNode)
                .filter { SemanticsActions.OnClick in it.config || it.texts().isNotEmpty() }
                .forEach { node ->
                    // a row scrolled out of its list keeps its size; a control without room has none
                    if (node.size.width == 0 || node.size.height == 0) faults += "\"${node.texts()}\" in $name is ${node.size} px"
                }
            if (view is ViewGroup) (0 until view.childCount).forEach { visit(view.getChildAt(it)) }
        }
        visit(root)
        return faults
    }

    @Test
    fun aFirstStartIsUsableByTouchFromTheSignInToTheStartFaceAndItsDrawer() {
        // a first start from the launcher: no session, no permissions
        val launcher = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val controller = Robolectric.buildActivity(VideoChatActivity::class.java, shadowOf(launcher).nextStartedActivity)
        val screen = controller.get()
        val resources = object : Resources(screen.assets, screen.resources.displayMetrics, screen.resources.configuration) {
            override fun getString(id: Int) = if (id == R.string.server_url) stubs.url else super.getString(id)
        }
        ContextThemeWrapper::class.java.getDeclaredField("mResources").apply { isAccessible = true }.set(screen, resources)
        controller.setup()
        waitFor("the sign-in with the online count") { screen.cubeLayout.onlineUsersView.onlineText.text.startsWith("${stubs.chat.online} ") }
        assertEquals(emptyList<String>(), faults(screen, "1-sign-in"))

        // a touch on VK's button signs in, and the user allows the camera, microphone and phone
        System.setProperty(VKAuthActivity.ACCOUNT_PROPERTY, "neo")
        val vk = node(screen, "VKontakte").boundsInWindow
        touch(screen, vk.center.x, vk.center.y)
        val signIn = shadowOf(screen).nextStartedActivityForResult
        assertNotNull("a touch on VK's button starts its sign-in", signIn)
        val answer = shadowOf(Robolectric.buildActivity(VKAuthActivity::class.java, signIn.intent).create().get())
        shadowOf(screen).receiveResult(signIn.intent, answer.resultCode, answer.resultIntent)
        System.clearProperty(VKAuthActivity.ACCOUNT_PROPERTY)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(331, shadowOf(screen).lastRequestedPermission.requestCode)
        controller.pause()
        shadowOf(app).grantPermissions(*chatPermissions)
        screen.onRequestPermissionsResult(331, chatPermissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        controller.resume()
        waitFor("logged in to the chat server") { screen.videoChatInteractor.messagingState.isConnectedToChatServer }

        // the start face, then the drawer that its settings and country buttons open, each by touch
        val cube = screen.cubeLayout
        settle()
        assertEquals(emptyList<String>(), faults(screen, "2-start-face"))
        for ((button, row) in listOf(cube.settingsImageButton to "Language", cube.countryButton to "All countries")) {
            touch(screen, button)
            settle()
            assertTrue("a touch opens the drawer with \"$row\"", nodes(screen.window.decorView).any { node -> node.texts().any { row in it } })
            assertEquals(emptyList<String>(), faults(screen, "3-drawer-$row"))
            screen.onBackPressedDispatcher.onBackPressed()
            settle()
            assertTrue("back closes the drawer", nodes(screen.window.decorView).none { node -> node.texts().any { row in it } })
        }
    }
}
