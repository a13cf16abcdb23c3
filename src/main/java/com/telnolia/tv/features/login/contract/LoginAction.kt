/*
 * Closed set of login screen inputs, each an Action, so a when over LoginAction can cover them
 * all.
 */
package com.telnolia.tv.features.login.contract

import androidx.activity.ComponentActivity
import com.telnolia.tv.features.login.VKResult
import w1.Action

internal sealed interface LoginAction : Action {

    data object ScreenOpened : LoginAction

    /**
     * Holds the activity together with the chosen login type.
     */
    data class LoginClick(
        val activity: ComponentActivity,
        val loginType: LoginType
    ) : LoginAction

    data class UserAgreementChanged(val checked: Boolean) : LoginAction

    data object UserAgreementClicked : LoginAction

    data class VKLoginResult(val result: VKResult) : LoginAction
}
