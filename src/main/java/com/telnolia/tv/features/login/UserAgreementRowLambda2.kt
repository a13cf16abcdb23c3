/*
 * Renders UserAgreementRow unchecked. Toggle and text-click events go to booleanAction and
 * unitAction, whose bodies are empty.
 */
package com.telnolia.tv.features.login

import androidx.compose.runtime.Composable

internal object UserAgreementRowLambda2 {
    @Composable
    fun invoke() {
        UserAgreementRow(
            checked = false,
            onCheckedChange = { booleanAction(it) },
            onTextClick = { unitAction() }
        )
    }

    fun booleanAction(it: Boolean) {
    }

    fun unitAction() {
    }
}
