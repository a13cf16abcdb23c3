package com.talladex.shared.features.blockuser

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.talladex.shared.R
import blockuser.BlockUserViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import preferences.AppPreferences
import preferences.PreferenceStore

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlockUserScreenTest {

    private fun shownTexts(reasonJson: String): List<String> {
        val context = RuntimeEnvironment.getApplication()
        val store = PreferenceStore(context)
        store.preferences.edit().putString("user_blocked_params", reasonJson).commit()
        val viewModel = BlockUserViewModel(AppPreferences(store))
        val host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        host.setContent { BlockUserActivity().BlockUserScreen(viewModel) }
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(host.window.decorView)!!
        return texts(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) }
        }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    @Test
    fun reason2TellsToUpdateTheAppAndOthersGetTheBlockedInfo() {
        val app = RuntimeEnvironment.getApplication()
        val update = app.getString(R.string.text_update_app_to_access_more)
        val info = app.getString(R.string.text_blocked_info)

        val reason2 = shownTexts("""{"isUserBlockedReason1":false,"isUserBlockedReason2":true,"isRequireAgeApproval":false}""")
        assertTrue(reason2.contains(update))
        assertFalse(reason2.contains(info))
        assertTrue(reason2.any { it.contains(app.getString(R.string.app_name)) && !it.contains("{{AppName}}") })

        val reason1 = shownTexts("""{"isUserBlockedReason1":true,"isUserBlockedReason2":false,"isRequireAgeApproval":true}""")
        assertTrue(reason1.contains(info))
        assertTrue(reason1.contains(app.getString(R.string.age_consent_approve_button)))
    }
}
