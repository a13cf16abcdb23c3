/*
 * Draws the agreement row: a toggle that reports its new checked value and a formatted agreement
 * text whose click is reported separately. The text is turned into a spannable and then an
 * annotated string, each remembered on its input so both are rebuilt only when the string resource
 * changes. Two previews show the row checked and unchecked.
 */
package com.telnolia.tv.features.login

import android.text.SpannableString
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telnolia.tv.R
import com.telnolia.tv.core.utils.extensions.toAgreementSpannable
import com.telnolia.tv.core.utils.extensions.toAnnotatedString
import modifiers.clickableWithInteraction
import theme.NavHostWithVectorsOverlay
import theme.AppFontFamily as appFontFamily
import toggle.ToggleSwitch
import toggle.ToggleSwitchColors

@Composable
fun UserAgreementRow(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onTextClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .wrapContentSize()
            .padding(start = 0.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        val context = LocalContext.current
        val agreementText = stringResource(R.string.accept_user_aggreement_text)
        // Keyed on the resolved string, so a new string, for example after a locale change,
        // rebuilds the spannable.
        val userAgreementText: SpannableString = remember(agreementText) {
            agreementText.toAgreementSpannable(context)
        }
        // Derived from the spannable, so it is recomputed only when that spannable changes.
        val userAgreementAnnotatedText = remember(userAgreementText) {
            userAgreementText.toAnnotatedString()
        }
        // Only the toggle changes the checked value; the row itself does not keep state.
        ToggleSwitch(
            checked = checked,
            colors = ToggleSwitchColors.Default,
            onCheckedChange = onCheckedChange,
            size = DpSize(width = 62.dp, height = 30.dp)
        )

        // Clicking the text calls onTextClick and does not change the toggle.
        Text(
            text = userAgreementAnnotatedText,
            style = TextStyle(
                color = Color.White,
                fontSize = 12.sp,
                fontFamily = appFontFamily
            ),
            modifier = Modifier.clickableWithInteraction(
                onClick = {
                    onTextClick()
                },
                interactionSource = remember {
                    // Remembered so the same interaction source is kept across recompositions.
                    MutableInteractionSource()
                }
            )
        )
    }
}

/**
 * Checked state with no-op callbacks.
 */
@Preview
@Composable
private fun UserAgreementRowPreview() {
    NavHostWithVectorsOverlay(content = {
        UserAgreementRow(
            checked = true,
            onCheckedChange = { _ -> },
            onTextClick = {},
        )
    })
}

/**
 * Unchecked state with no-op callbacks.
 */
@Preview
@Composable
private fun UserAgreementRowUncheckedPreview() {
    NavHostWithVectorsOverlay(content = {
        UserAgreementRow(
            checked = false,
            onCheckedChange = { _ -> },
            onTextClick = {},
        )
    })
}
