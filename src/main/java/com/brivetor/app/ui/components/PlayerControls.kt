/*
 * Draws the player overlay without holding state of its own. Visibility is passed in, and a tap
 * anywhere asks the caller to flip it through onVisibilityChange, so the caller owns the flag.
 * When visible, it draws a translucent top bar with back and the channel name, plus a large
 * centred play/pause button. That button's icon shows the action a tap will take: Pause while
 * playing, Play otherwise.
 */
package com.brivetor.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Overlay over the video: a tap shows or hides it; it holds the back button, the channel name and
 * play/pause.
 */
@Composable
fun PlayerControls(
    isPlaying: Boolean,
    channelName: String,
    isVisible: Boolean,
    onVisibilityChange: (Boolean) -> Unit,
    onPlayPause: () -> Unit,
    onBack: () -> Unit
) {
    // The box fills the screen so a tap anywhere toggles the overlay. The buttons inside consume
    // their own taps and do not toggle it.
    Box(modifier = Modifier.fillMaxSize().clickable { onVisibilityChange(!isVisible) }) {
        // When hidden, only the empty clickable box remains, which is what lets a tap bring the
        // controls back.
        if (!isVisible) return@Box
        Row(
            modifier = Modifier.fillMaxWidth().background(Color.Black.copy(alpha = 0.5f)).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)
            }
            Text(text = channelName, color = Color.White, style = MaterialTheme.typography.titleMedium)
        }
        // Centred in the full-screen box, with a 64dp touch target around a 40dp icon.
        IconButton(onClick = onPlayPause, modifier = Modifier.align(Alignment.Center).size(64.dp)) {
            Icon(
                imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                contentDescription = if (isPlaying) "Pause" else "Play",
                modifier = Modifier.size(40.dp),
                tint = Color.White
            )
        }
    }
}
