package cube

import com.model.uimodels.chatMessageModel.ChatMessageModel
import com.ui.fragments.CubeLayout

/** Adds a system line (welcome, searching, connected, ...) to the cube's chat and shows it. */
class SystemMessageRunnable(
    private val cube: CubeLayout,
    private val kind: Int,
    private val text: String?,
    private val sysMess: ChatMessageModel.SysMess
) : Runnable {
    override fun run() {
        val message = ChatMessageModel()
        message.setText(text)
        message.sysType = sysMess
        message.userType = ChatMessageModel.UserType.SYS
        message.userAlign = ChatMessageModel.UserAlign.LEFT
        message.idMessage = cube.chatMessages.items.size
        cube.chatMessages.items.add(message)
        cube.onNewChatMessage()
    }
}
