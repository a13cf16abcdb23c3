package videochat

import android.view.View
import callbacks.CheckedChangeListener
import com.chat.api.domain.model.NetworkURLPrefix
import com.model.uimodels.ModelsUtil
import com.talladex.shared.features.webinfo.WebInfoModel
import com.talladex.shared.core.ui.components.drawer.DrawerController
import com.talladex.shared.core.ui.components.drawer.DrawerScreen
import com.telnolia.tv.VideoChatActivity
import com.ui.fragments.CubeLayout
import com.ui.view.areYouThereView.AreYouThereInterface
import com.ui.view.banView.BanInterface
import com.ui.view.reportAbuse.ReportAbuseInterface
import com.utils.ExplicitWordsDataSource

/**
 * The main screen's answers to the cube's ban, are-you-there and report views: the unban button buys the
 * unban for the ban shown, the ban's end logs in again, the reason opens the rules; the are-you-there answer
 * clears the stored prompt and goes on searching; a report reports the partner and skips them if they are
 * still connected; the report button opens the report view during a dialog; the send button sends the typed text;
 * the translate switch stores the choice, which the running chat follows.
 */
class VideoChatHandlers(
    private val activity: VideoChatActivity,
    private val cube: CubeLayout,
    private val drawerController: DrawerController
) : BanInterface, AreYouThereInterface, ReportAbuseInterface {
    private val interactor get() = activity.videoChatInteractor

    fun attach() {
        cube.bottomBanView.banInterface = this
        cube.areYouThereView.areYouThereInterface = this
        cube.reportAbuseView.reportAbuseInterface = this
        cube.reportAbuseButton.setOnClickListener { openReportAbuse() }
        cube.inputFieldWithButtons.sendMessageImageButton.setOnClickListener { sendMessage() }
        cube.translateLangSwitcher.onCheckedChanged = CheckedChangeListener { interactor.store.storeIsTranslateMessages(it) }
    }

    override fun unbanClicked() {
        val banId = cube.bottomBanView.banModel?.banData?.banID ?: return
        activity.billingManager.purchaseUnban(activity, banId.toString())
    }

    override fun endBan() {
        cube.restoreStartState()
        cube.cube.isPagingBlocked = false
        interactor.reloginWithTimer()
    }

    override fun rulesClicked() {
        drawerController.open(DrawerScreen.WebInfo(WebInfoModel(requestPage = NetworkURLPrefix.RULES)))
    }

    override fun ok() {
        interactor.prefs.areYouThere = null
        cube.unlockCubePaging()
        cube.searchPending = true
        cube.pageIndices[1] = 1
        cube.startSearch()
    }

    override fun abuse() {
        val pairId = interactor.messagingState.pairId
        interactor.reportSelectedUser()
        if (interactor.messagingState.isBGD && interactor.messagingState.pairId == pairId) interactor.beginNewDialog()
    }

    override fun cancel() {
        cube.setBottomKeyboardActive(true)
    }

    /** The typed text shows in the chat and goes to the partner, translated as the chat's translation state says. */
    private fun sendMessage() {
        val text = cube.inputFieldWithButtons.inputEditText.text.toString().trim()
        if (text.isEmpty() || !interactor.messagingState.isBGD) return
        cube.inputFieldWithButtons.inputEditText.setText("")
        ModelsUtil.createSelfMessageModelWithString(text, cube.chatMessages.items, interactor.videoChatState)
        cube.onNewChatMessage()
        // A text with bad words is kept for the server, which asks for the flagged texts (Quotes).
        ExplicitWordsDataSource.isExplicitText(text)
        interactor.sendChatMessage(text)
    }

    private fun openReportAbuse() {
        if (!interactor.messagingState.isBGD || cube.reportAbuseView.isReportShown) return
        cube.hideKeyboard()
        cube.setBottomKeyboardActive(false)
        cube.reportAbuseView.visibility = View.VISIBLE
        cube.reportAbuseView.show = true
        // The panel was hidden at alpha 0; it fades in over 70 ms, as the older screen's did.
        cube.reportAbuseView.alpha = 0f
        cube.reportAbuseView.animate().alpha(1f).setDuration(70L).start()
    }
}
