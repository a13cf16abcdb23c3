package videochat

import android.view.View
import com.model.commonModels.SexModel
import com.model.commonModels.TranslationStateModel
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.model.uimodels.ModelsUtil
import com.model.uimodels.countryModel.CountryModel
import com.talladex.shared.features.videochat.model.UserJsonUtils
import com.telnolia.tv.VideoChatActivity
import com.ui.fragments.enums.CubeEndDialogState
import com.utils.ThreadUtils
import org.json.JSONObject
import org.webrtc.MediaStream
import org.webrtc.VideoTrack

/**
 * The interactor's events on the main screen's cube: the partner's video and chat text, the online
 * count, the are-you-there request, errors and the end of a dialog. WebRTC calls from its own
 * thread, so every event is applied on the main thread.
 */
class UserInteractorHandler(private val activity: VideoChatActivity) : com.lanritia.UserInteractorHandler {
    private val cube get() = activity.cubeLayout
    private val interactor get() = activity.videoChatInteractor

    private fun ui(block: () -> Unit) = ThreadUtils.runOnUiThread(block)

    override fun connected() = ui { cube.finishLoading() }

    override fun error(msg: String) = ui {
        cube.lockPaging()
        cube.showConnectionError(msg)
    }

    override fun streamAdded(stream: MediaStream) {
        stream.videoTracks.firstOrNull()?.let { onVideoTrackAdded(it) }
    }

    override fun onRemoveStream() = ui { cube.setNoiseVisibility(View.VISIBLE) }

    override fun dataRecived() = ui { if (cube.areYouThereView.visibility != View.VISIBLE) cube.setBottomKeyboardActive(true) }

    /** The dialog data the partner sees (UDD) carries the translation language. */
    override fun langSpecified(model: TranslationStateModel) {
        interactor.sendCommand("UDD" + UserJsonUtils.createUDDMessageWithInfo(interactor, activity, true, true))
    }

    override fun sexSpecified(model: SexModel?) = ui { cube.sexModel = model }

    /** Report frames are taken by the report view itself. */
    override fun addScreenToReportPack() {}

    /** The interactor answers the server's face-data requests (GEP) from the local frames. */
    override fun prepareScreenshotWithServerRequest(`object`: JSONObject) {}

    /** The partner's text: a second line is its translation, shown with the original kept. */
    override fun messageRecived(text: String) = ui {
        ModelsUtil.createUserMessageModelWithString(text, cube.chatMessages.items, interactor.videoChatState)
        cube.onNewChatMessage()
    }

    /** The cube reads the dialog's state from the interactor's messaging state. */
    override fun needUpdateCubeStateTo(dialogState: CubeEndDialogState) {}

    override fun online(onlineAmmount: Int) = onOnline(onlineAmmount.toLong())

    override fun noInterlocutorDevice(noInterlocutors: Boolean) = ui {
        cube.pageDialogRemoteView.noInterlocutorCameraTextView.visibility = if (noInterlocutors) View.VISIBLE else View.GONE
    }

    override fun countrySpecified(countryModel: CountryModel) = ui { cube.countryModel = countryModel }

    override fun countryButtonIsHidden(isHidden: Boolean) = ui { cube.countryButton.visibility = if (isHidden) View.GONE else View.VISIBLE }

    override fun showPopupWithBlackScreen(aret: AreYouThereModel) {
        showAreYouThereScreen(aret)
        interactor.stopDialog()
    }

    /** The partner left: the cube moves on to the next partner. */
    override fun onEnd() = ui { cube.forceScrollToNextUser() }

    override fun onPeerClose() = ui {
        cube.pageDialogRemoteView.noInterlocutorCameraTextView.visibility = View.GONE
        cube.pageDialogRemoteView.previewImageView.visibility = View.GONE
    }

    override fun onBeginDialog() {}

    override fun onOnline(online: Long) = ui { cube.onlineUsersView.setOnline(online.toInt()) }

    /** A prompt during a dialog ends it for both sides, as the cube shows; OK then looks for the next partner. */
    override fun showAreYouThereScreen(model: AreYouThereModel) = ui {
        cube.showAreYouThereView(model, activity.callController, activity.videoRenderProvider.eglBaseContext)
        if (interactor.messagingState.isBGD) interactor.stopDialog()
    }

    /** The partner's video is shown once the cube's connect delay has passed. */
    override fun onVideoTrackAdded(track: VideoTrack) = ui {
        cube.remoteVideoTrack = track
        cube.updateStreamSequence(false)
    }
}
