/*
 * Renders the card for the channel at a given index. It binds both the click callback and the
 * favorite-toggle callback to that channel.
 */
package com.brivetor.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brivetor.app.ui.components.Channel
import com.brivetor.app.ui.components.ChannelCard

class ChannelsGridItemContent(
    private val items: List<Channel>,
    private val onChannelClick: (Channel) -> Unit,
    private val onFavoriteToggle: (Channel) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val channel = items[index]
        val onClick = onChannelClick
        val onToggle = onFavoriteToggle
        // Each callback is remembered with both the handler and the channel as keys. A changed
        // channel or handler yields a new lambda, while unchanged ones reuse the previous
        // instance.
        ChannelCard(
            channel = channel,
            onClick = remember(onClick, channel) {
              { onClick(channel) }
            },
            onFavoriteToggle = remember(onToggle, channel) {
              { onToggle(channel) }
            }
        )
    }

}
