/*
 * Draws the play/pause control as a white 40dp icon: Pause while playing, PlayArrow otherwise.
 */
package com.brivetor.app.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun PlayerControlsOverlayIcon(isPlaying: Boolean) {
    // The content description uses the same condition as the glyph. For example, isPlaying true
    // gives the Pause icon and the label "Pause", so screen readers announce what tapping does.
    Icon(
        imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
        contentDescription = if (isPlaying) "Pause" else "Play",
        modifier = Modifier.size(40.dp),
        tint = Color.White
    )
}
