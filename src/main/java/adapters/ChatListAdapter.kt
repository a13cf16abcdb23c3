package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.model.uimodels.chatMessageModel.ChatMessageModel
import com.utils.SexUitls
import cube.CubeEventListener
import telnolia.tv.R

/**
 * The cube's chat: one row a message of [messages], the partner's and one's own with the sender's
 * avatar, system lines without; a tap on a row goes to [listener].
 */
class ChatListAdapter(
    private val context: Context,
    val messages: ArrayList<ChatMessageModel>,
    private val listener: CubeEventListener
) : RecyclerView.Adapter<ChatListAdapter.MessageHolder>() {

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.avatarChatListItem)
        val text: TextView = view.findViewById(R.id.textViewChatListItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder =
        MessageHolder(LayoutInflater.from(context).inflate(R.layout.chat_item_self_with_avatar, parent, false))

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val message = messages[position]
        holder.text.text = message.messageText
        if (message.userType == ChatMessageModel.UserType.SYS || !message.showExtInfo) {
            holder.avatar.visibility = View.GONE
        } else {
            holder.avatar.visibility = View.VISIBLE
            holder.avatar.setImageResource(SexUitls.getDrawableBySexType(message.sex))
        }
        holder.itemView.setOnClickListener { listener.onMessageClicked(it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = messages.size
}
