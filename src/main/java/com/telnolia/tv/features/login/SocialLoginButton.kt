/*
 * Renders a rounded social sign-in button that shows an icon with a one-line label, or a spinner
 * while processing. It accepts clicks only when the user agreement is checked and no request is
 * running. The agreement flag drives an animated alpha that fades the fill and content to half
 * strength. When a backdrop state is given, the button also blurs whatever lies behind it while
 * disabled. Three previews show the processing, disabled and tap-to-load states.
 */
package com.telnolia.tv.features.login

import com.telnolia.tv.R
import backdrop.BackdropState
import backdrop.backdropEffect
import components.LoadingIndicator as ProgressIndicator
import theme.AppFontFamily
import theme.AppTheme
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The opt-in covers the Material3 ripple configuration API that the body provides to `clickable`.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SocialLoginButton(
    text: String,
    @DrawableRes iconRes: Int,
    backgroundColor: Color,
    contentColor: Color,
    progressColor: Color,
    processing: Boolean,
    userAgreementChecked: Boolean,
    modifier: Modifier = Modifier,
    backdropState: BackdropState? = null,
    onClick: () -> Unit,
) {
    // Only the agreement flag decides whether the button looks enabled, so a button that is
    // processing still draws at full alpha.
    val enabled = userAgreementChecked
    val loading = processing
    // With no animation spec given, the default spring animates between 1 and 0.5, so ticking the
    // agreement fades the button in rather than snapping.
    val contentAlpha by animateFloatAsState(
        if (enabled) 1f else 0.5f
    )
    // `clickable` reads its ripple from this composition local, so the press feedback uses
    // `contentColor` instead of the theme default.
    CompositionLocalProvider(LocalRippleConfiguration provides RippleConfiguration(contentColor)) {
        // The `graphicsLayer` alpha sits after the backdrop blur and before `backgroundColor`, so at 0.5
        // the fill and content fade while the blur under them does not. This lets the blurred
        // backdrop show through. `clip` comes first so blur, fill and ripple all keep the 8dp
        // rounded corners.
        Box(
            modifier = modifier
                .clip(RoundedCornerShape(8.dp))
                // Blurred backdrop over the backdrop source while the button is disabled
                .then(if (backdropState != null && !enabled) Modifier
                    .backdropEffect(backdropState, blurRadius = 7.5.dp)
                    .background(Color.White.copy(alpha = 0.01f)) else Modifier)
                .graphicsLayer { this.alpha = contentAlpha }
                .background(backgroundColor)
                .clickable(enabled = enabled && !loading, onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // While loading, a 24dp spinner replaces the icon and label. `clickable` is already
            // off in this state, so repeated taps cannot call `onClick` again.
            if (loading) {
                ProgressIndicator(
                    color = progressColor,
                    modifier = Modifier.size(24.dp)
                )
            } else {
                // The 10dp horizontal padding keeps the icon and text away from the rounded edges.
                Row(
                    modifier = Modifier.padding(horizontal = 10.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null content description makes accessibility services skip the logo and
                    // read only the text label.
                    Image(
                        painterResource(iconRes),
                        null,
                        modifier = Modifier.size(32.dp)
                    )
                    Spacer(Modifier.width(8.dp))
                    // One line with an ellipsis keeps long labels from growing the button. All
                    // previews use a fixed 180dp width.
                    Text(
                        text,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = contentColor,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.W700,
                            fontFamily = AppFontFamily
                        )
                    )
                }
            }
        }
    }
}

/**
 * Shows the enabled button in its processing state, so only the spinner is drawn. Width 180dp with
 * ratio 310/84 gives a height of about 180 × 84 / 310 ≈ 48.8dp.
 */
@Preview
@Composable
private fun GoogleButtonPreview() = AppTheme {
    SocialLoginButton(
        text = "Google",
        iconRes = R.drawable.ic_google_logo,
        backgroundColor = Color.DarkGray,
        contentColor = Color.White,
        progressColor = Color.White,
        processing = true,
        userAgreementChecked = true,
        onClick = {},
        modifier = Modifier
            .width(180.dp)
            .aspectRatio(310f / 84f)
    )
}

/**
 * Shows the disabled state without a backdrop state, so only the half-alpha fade applies and no
 * blur is drawn.
 */
@Preview
@Composable
private fun FacebookButtonPreview() = AppTheme {
    SocialLoginButton(
        text = "Facebook",
        iconRes = R.drawable.ic_facebook_logo,
        backgroundColor = Color.DarkGray,
        contentColor = Color.White,
        progressColor = Color.White,
        processing = false,
        userAgreementChecked = false,
        onClick = {},
        modifier = Modifier
            .width(180.dp)
            .aspectRatio(310f / 84f)
    )
}

@Preview
@Composable
private fun VkButtonLoadingPreview() = AppTheme {
    // Starts false so the preview first shows the label. Clicking sets it true and the spinner
    // appears. Nothing resets it, and the now-disabled `clickable` ignores further taps.
    var loading by remember { mutableStateOf(false) }
    SocialLoginButton(
        text = "VK",
        iconRes = R.drawable.ic_vk_logo,
        backgroundColor = Color.DarkGray,
        contentColor = Color.White,
        progressColor = Color.White,
        processing = loading,
        userAgreementChecked = true,
        onClick = { loading = true },
        modifier = Modifier
            .width(180.dp)
            .aspectRatio(310f / 84f),
    )
}
