/*
 * Builds the item lambda for a lazy list, rendering the channel item at each index as a clickable
 * source row that passes the item to onOpenChannel.
 */
package app.guide

import android.support.v4.media.session.b_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import app.data.ChannelItem
import com.brivetor.app.R

private fun ChannelRowContent(
    items: List<ChannelItem>,
    showTimeShiftMarker: Boolean,
    onOpenChannel: (ChannelItem) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val item = items[index]
    SourceItemRow(
        title = item.title,
        subtitle = if (showTimeShiftMarker || item.isFavourite) {
            // In time-shift mode, or for favourites, the subtitle falls back to fallbackTitle when
            // it is null. Only time-shift mode shows the trailing text.
            item.subtitle ?: item.fallbackTitle
        } else b_2.c0(R.string.player_live, currentComposer),
        onClick = { onOpenChannel(item) },
        trailingText = if (showTimeShiftMarker) item.trailingText else null
    )
}
