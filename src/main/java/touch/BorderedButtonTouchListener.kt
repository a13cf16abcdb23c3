package touch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.ui.buttons.BorderedButtonLayout
import telnolia.tv.R

/**
 * Shows a bordered button's ripples: hands each touch's position and pressed state to the ripple
 * layers behind and above the content. The touch is not consumed, so the button still clicks.
 */
class BorderedButtonTouchListener(private val button: BorderedButtonLayout) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        for (id in intArrayOf(R.id.back_ripple_container, R.id.front_ripple_layout)) {
            val layer = button.findViewById<View>(id) ?: continue
            layer.background?.setHotspot(event.x, event.y)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> layer.isPressed = button.isClickable && button.isEnabled
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> layer.isPressed = false
            }
        }
        return false
    }
}
