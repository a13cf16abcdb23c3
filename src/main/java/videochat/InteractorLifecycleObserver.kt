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
 * Joins the interactor to the main screen's life: while the screen exists, the picture-in-picture
 * window's NEXT and STOP act on the chat, a running chat (searching or talking) lets the window
 * open when the user leaves, and a ban the screen sends is held by the interactor and shown on
 * the cube, whose paging it locks.
 */
class InteractorLifecycleObserver(
    private val interactor: VideoChatInteractor,
    private val activity: VideoChatActivity
) : DefaultLifecycleObserver {
    private val onPipCommand: (PipCommand) -> Unit = { command ->
        when (command) {
            PipCommand.NEXT -> interactor.beginNewDialog()
            PipCommand.STOP -> interactor.stopDialog()
        }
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
                val banModel = BanModel().apply { banData = event.banData }
                interactor.banModel = banModel
                activity.cubeLayout.showBan(banModel)
                activity.cubeLayout.lockPaging()
            }
        }.launchIn(activity.lifecycleScope)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        activity.pipController.commands.remove(onPipCommand)
    }
}
