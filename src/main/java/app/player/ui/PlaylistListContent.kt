/*
 * Builds the lazy list body as a function applied to a LazyListScope. The callbacks and padding
 * values are only passed through to LabelFormatter and ItemContentHolder, unchanged.
 */
package app.player.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.sync2.SportsEvent

/** Fills the list: a "live-now" row when there are live events, then one row per entry of [keys]. */
class PlaylistListContent(
    private val items: List<SportsEvent>,
    private val keys: List<Any>,
    private val liveHeader: (Any) -> Unit,
    private val favoriteHeader: (Any) -> Unit,
    private val recentHeader: (Any) -> Unit,
    private val sectionLabel: String,
    private val sectionPadding: Any,
    private val itemPadding: Any,
    private val onItemClick: (Any) -> Unit,
    private val onAction: (Any) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) = with(scope) {
        // An empty `items` drops the header row, but the keyed rows below are still emitted.
        if (items.isNotEmpty()) {
            item(key = "live-now") {
                LabelFormatter(
                    item = items,
                    onItemClick = liveHeader,
                    onAction = favoriteHeader,
                    modifier = recentHeader,
                    groupLabel = sectionLabel,
                    contentPadding = sectionPadding,
                    lastViewedPadding = itemPadding,
                )
            }
        }
        // Each row is keyed by its entry's hashCode, and every row also receives the whole `items`
        // list.
        items(keys, key = { it.hashCode() }) { group ->
            ItemContentHolder(
                group = group,
                onItemClick = onItemClick,
                onAction = onAction,
                lastViewedPadding = items,
                groupLabel = itemPadding,
            )
        }
    }
}
