/*
 * Renders one channel card in a lazy list. It takes the channel at the given index, looks up that
 * channel's program by its id, and marks the card focused when the index equals selectedIndex.
 */
package app.multiview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.catalog.Channel
import app.catalog.EpgProgram

class ItemCardContent(
    private val channels: List<Channel>,
    private val epgByChannel: Map<String, EpgProgram>,
    private val selectedIndex: Int,
    private val enabled: Boolean,
    private val onChannel: (Channel) -> Unit
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val channel = channels.get(index)
        // A channel with no entry in the map gets a null program.
        val epgProgram = epgByChannel.get(channel.id)
        val isFocused = index == selectedIndex

        TileableCard(
            channel,
            epgProgram,
            isFocused,
            !enabled,
            { onChannel(channel) }
        )
    }
}
