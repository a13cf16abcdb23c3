package views

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView that reports taps that land on no item (the empty part of the chat). */
class OnNoChildClickedRecyclerView(context: Context) : RecyclerView(context) {

    fun interface OnNoChildClickListener {
        fun onNoChildClicked()
    }

    var onNoChildClickListener: OnNoChildClickListener? = null

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_UP && findChildViewUnder(e.x, e.y) == null) {
            onNoChildClickListener?.onNoChildClicked()
        }
        return super.onTouchEvent(e)
    }
}
