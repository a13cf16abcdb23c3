package modifiers

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier

/** Clickable through [interactionSource], with no press indication. */
fun Modifier.clickableWithInteraction(onClick: () -> Unit, interactionSource: MutableInteractionSource): Modifier =
    clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
