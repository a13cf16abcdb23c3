/*
 * Renders UserAgreementRow already checked. Toggle and text-click events go to booleanAction and
 * unitAction, whose bodies are empty.
 */
package com.telnolia.tv.features.login

import androidx.compose.runtime.Composable

internal object UserAgreementRowLambda1 {
    @Composable
    fun invoke() {
        UserAgreementRow(
            checked = true,
            onCheckedChange = { booleanAction(it) },
            onTextClick = { unitAction() }
        )
    }

    fun booleanAction(it: Boolean) {
    }

    fun unitAction() {
    }
}
