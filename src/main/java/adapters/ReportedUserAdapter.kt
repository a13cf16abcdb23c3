package adapters

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.model.uimodels.ReportedUserModel
import com.utils.roundToPx

/** The report view's row of partners, each as its kept frame; a tap picks one. */
class ReportedUserAdapter(
    private val users: List<ReportedUserModel>,
    private val onUserClicked: (ReportedUserModel) -> Unit
) : RecyclerView.Adapter<ReportedUserAdapter.UserHolder>() {

    class UserHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = RecyclerView.LayoutParams(64.roundToPx(), 64.roundToPx())
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return UserHolder(imageView)
    }

    override fun onBindViewHolder(holder: UserHolder, position: Int) {
        val user = users[position]
        holder.imageView.setImageBitmap(user.bitmap)
        holder.imageView.setOnClickListener { onUserClicked(user) }
    }

    override fun getItemCount(): Int = users.size
}
