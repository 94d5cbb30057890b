package app.player2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.guide.GuideListItemContent

/** Row content: the action guide first, then one entry per action. */
internal fun LazyListScope.actionRowContent(actions: List<String>, labels: Map<String, String>, focusedIndex: Int) {
    // The fixed key stays apart from the action keys.
    item(key = "action-guide") { ActionGuide(focusedIndex) }
    // Each action string is its own key, so actions must be unique.
    items(actions, key = { it }) { action -> ActionRowItem(action, labels, focusedIndex) }
}

/** Column content: one guide row per entry. */
internal fun LazyListScope.guideListContent(entries: List<*>, selectedIndex: Int, onSelect: (Int) -> Unit) {
    items(entries.size) { index -> GuideListItemContent(selectedIndex, onSelect, entries, index) }
}
