package cube

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.ui.fragments.CubeLayout

/**
 * The cube's taps: 0 the dialog page outside the chat hides the keyboard, 1 the camera button
 * switches the camera, 2 the text button opens the input field with the keyboard.
 */
class CubeClickListener(private val cube: CubeLayout, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> cube.hideKeyboard()
            1 -> cube.cubeFragmentInterface?.switchCamera()
            else -> {
                val input = cube.inputFieldWithButtons
                input.visibility = View.VISIBLE
                input.inputEditText.requestFocus()
                val imm = cube.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(input.inputEditText, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
