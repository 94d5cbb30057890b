/*
 * Renders the episode at index with its display state looked up by id; the last argument is true
 * when lastIndex equals index + 1.
 */
package app.player2

import androidx.compose.runtime.Composable
import app.model.EpisodeDisplayState
import app.model.EpisodeEntry

@Composable
internal fun ListItemContent(
    items: List<EpisodeEntry>,
    itemStates: Map<String, EpisodeDisplayState>,
    lastIndex: Int,
    index: Int
) {
    val item = items[index]
    EpisodeRow(item, itemStates[item.id], lastIndex == index + 1)
}
