/*
 * Renders a Google social login button in one fixed state. Its label is a string resource with the
 * first character capitalised, followed by " Google". It uses Google text colour for both content
 * and progress on the Google background, is not processing, has the agreement checked, and is 300
 * by 48 dp. Clicks call unitAction, which has an empty body.
 */
package com.telnolia.tv.features.login

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object SocialLoginButtonLambda2 {
    @Composable
    fun invoke() {
        val stringResource = stringResource(2131886909)
        // Capitalize the first character of the label
        val quote = if (stringResource.isNotEmpty()) {
            // titlecase on a Char returns a String, so "log in with" becomes "Log in with". The
            // empty check prevents index 0 from throwing.
            stringResource[0].titlecase() + stringResource.substring(1)
        } else {
            stringResource
        }
        SocialLoginButton(
            text = quote + " Google",
            iconRes = 2131231291,
            backgroundColor = SocialButtonColors.googleBackground,
            contentColor = SocialButtonColors.googleText,
            progressColor = SocialButtonColors.googleText,
            processing = false,
            userAgreementChecked = true,
            onClick = { unitAction() },
            modifier = Modifier
                .size(300.dp, 48.dp)
        )
    }

    fun unitAction() {
    }
}
