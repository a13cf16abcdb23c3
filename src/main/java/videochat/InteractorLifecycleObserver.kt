package videochat

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lanritia.BanModel
import com.lanritia.VideoChatInteractor
import com.telnolia.tv.VideoChatActivity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import navigation.VideoChatEvent
import pipcontrol.PipCommand

/**
 * Joins the interactor to the main screen's life: from the start the interactor's login outcomes
 * and events go to the screen's handlers, the cube reads the interactor's dialog state and shows
 * the partner's chat text; while the screen exists, the picture-in-picture window's NEXT and STOP
 * act on the chat, a running chat (searching or talking) lets the window open when the user
 * leaves, and a ban the screen sends is shown as a lobby ban is.
 */
class InteractorLifecycleObserver(
    private val interactor: VideoChatInteractor,
    private val activity: VideoChatActivity
) : DefaultLifecycleObserver {
    private val loginHandler = LoginHandler(activity)
    private val handler = UserInteractorHandler(activity)

    private val onPipCommand: (PipCommand) -> Unit = { command ->
        when (command) {
            PipCommand.NEXT -> interactor.beginNewDialog()
            PipCommand.STOP -> interactor.stopDialog()
        }
    }

    init {
        // before the screen connects, which it may do within its onCreate
        interactor.userLoginHandler = loginHandler
        interactor.userInteractorHandler = handler
        activity.cubeLayout.messagingState = interactor.messagingState
        activity.cubeLayout.videoChatState = interactor.videoChatState
    }

    override fun onCreate(owner: LifecycleOwner) {
        val pip = activity.pipController
        pip.commands.add(onPipCommand)
        interactor.inSearch.onEach { running ->
            pip.sessionActive = running
            pip.applyParams()
        }.launchIn(activity.lifecycleScope)
        activity.viewModel.events.onEach { event ->
            if (event is VideoChatEvent.BanUser) {
                loginHandler.onUserLoginSuccessWithBan(BanModel().apply { banData = event.banData })
            }
        }.launchIn(activity.lifecycleScope)
        activity.videoChatMessagesRepository.interlocutorMessageFlow.onEach {
            handler.messageRecived(listOfNotNull(it.message, it.translation).joinToString("\n"))
        }.launchIn(activity.lifecycleScope)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        activity.pipController.commands.remove(onPipCommand)
        interactor.userLoginHandler = null
        interactor.userInteractorHandler = null
    }
}
