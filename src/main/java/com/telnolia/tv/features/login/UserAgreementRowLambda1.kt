package com.telnolia.tv.features.login

import androidx.compose.runtime.Composable

internal object UserAgreementRowLambda1 {
    @Composable
    fun invoke() {
        // Always renders the row checked, whatever the callback receives.
        UserAgreementRow(
            isChecked = true,
            onCheckedChange = { booleanAction(it) },
            onPrivacyPolicyClick = { unitAction() }
        )
    }

    fun booleanAction(it: Boolean) {
    }

    fun unitAction() {
    }
}
