/*
 * Draws one channel as a card. Tapping the card calls onClick, while a separate heart button calls
 * onFavoriteToggle. The heart icon and its spoken label follow channel.isFavorite. The card only
 * reflects that flag, so the caller must pass an updated Channel after a toggle.
 */
package com.brivetor.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One channel of the grid: name and category, with a heart that toggles the favourite. */
@Composable
fun ChannelCard(
    channel: Channel,
    onClick: () -> Unit,
    onFavoriteToggle: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Padding is applied before clickable, so the 4dp margin around the card does not react to
    // taps.
    Card(modifier = modifier.fillMaxWidth().padding(4.dp).clickable(onClick = onClick)) {
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The weighted column takes the remaining width, which keeps the heart at the right
            // end. Long names wrap to at most two lines.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = channel.name, style = MaterialTheme.typography.titleSmall, maxLines = 2)
                Text(text = channel.category, style = MaterialTheme.typography.bodySmall)
            }
            // The button consumes its own tap, so toggling the favourite does not also trigger the
            // card click.
            IconButton(onClick = onFavoriteToggle) {
                Icon(
                    imageVector = if (channel.isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = if (channel.isFavorite) "Remove favorite" else "Add favorite"
                )
            }
        }
    }
}
