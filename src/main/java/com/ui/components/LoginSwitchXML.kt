/*
 * A FrameLayout usable from XML that hosts a Compose switch. Init reads the style attribute, picks
 * one of three LoginSwitchStyle objects, then adds a ComposeView whose content is
 * LoginSwitchContent given this whole view.
 */
package com.ui.components

import telnolia.tv.R
import callbacks.CheckedChangeListener

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.compose.ui.platform.ComposeView

import kotlinx.coroutines.flow.MutableStateFlow

import loginswitch.DefaultLoginSwitchStyle
import loginswitch.LoginSwitchContent
import loginswitch.LoginSwitchStyle
import loginswitch.PrimaryLoginSwitchStyle
import loginswitch.SecondaryLoginSwitchStyle

class LoginSwitchXML(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var style: LoginSwitchStyle = DefaultLoginSwitchStyle
    val checked = MutableStateFlow(true)

    var onCheckedChanged: CheckedChangeListener? = null

    fun setChecked(checked: Boolean) {
        // StateFlow ignores a write equal to its current value, so a repeated call emits nothing.
        this.checked.value = checked
    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LoginSwitch, 0, 0)
        // getInt reads the styleable's first attribute and gives 0 when it is absent; 1 gives
        // Primary, 2 gives Secondary, and any other value, such as 0 or 7, gives Default.
        val switchStyle = a.getInt(0, 0) // 0 is default
        style = when (switchStyle) {
            1 -> PrimaryLoginSwitchStyle
            2 -> SecondaryLoginSwitchStyle
            else -> DefaultLoginSwitchStyle
        }
        a.recycle()

        val composeView = ComposeView(context).also {
            addView(it)
        }
        composeView.setContent {
            LoginSwitchContent(this@LoginSwitchXML)
        }
    }



}
