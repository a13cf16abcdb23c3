/*
 * Login screen State: the agreement starts checked, the online count at zero, and no provider
 * login is processing.
 */
package com.telnolia.tv.features.login.contract

import w1.State

internal data class LoginState(
    val currentOnline: Long = 0,
    val userAgreementChecked: Boolean = true,
    val fbProcessing: Boolean = false,
    val vkProcessing: Boolean = false,
    val googleProcessing: Boolean = false
) : State
