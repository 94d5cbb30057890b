/*
 * Fills a lazy row with one entry per PopularItem. The key, content-type and item-content helpers
 * are all built over the same items list. The selection, play and remove callbacks are handed
 * unchanged to PlaylistItemContent, which renders each entry. So are the shared playing, index and
 * focus states. HeroRowContent itself only forwards these values and reads none of them.
 */
package app.home2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.collect.ComposableLambda
import app.core.HomeLook
import app.lists.ItemKeyBuilder
import app.ui.LabelFormatter
import app.ui.ListGetter

class HeroRowContent(
    private val items: List<PopularItem>,
    private val selectedIndex: Int,
    private val uiState: HomeLook,
    private val player: ExoPlayer,
    private val onSelect: (Int) -> Unit,
    private val onPlay: (PopularItem, Int) -> Unit,
    private val onRemove: (Int) -> Unit,
    private val isPlayingState: MutableState<Boolean>,
    private val currentIndexState: MutableIntState,
    private val nextIndexState: MutableIntState,
    private val lastPlayedIndexState: MutableIntState,
    private val focusedState: MutableState<Boolean>,
    private val hiddenNames: Set<String>
) : (LazyListScope) -> Unit {
    override fun invoke(heroRow: LazyListScope) {
        // The count is items.size, so every index passed to the key, content-type and content
        // helpers lies in 0 until items.size.
        heroRow.items(
            count = items.size,
            key = ItemKeyBuilder(LabelFormatter(17), items, 4),
            contentType = ListGetter(
                items,
                25
            ),
            itemContent = ComposableLambda(
                -1091073711,
                PlaylistItemContent(
                    items,
                    selectedIndex,
                    uiState,
                    player,
                    onSelect,
                    onPlay,
                    onRemove,
                    isPlayingState,
                    currentIndexState,
                    nextIndexState,
                    lastPlayedIndexState,
                    focusedState,
                    hiddenNames
                ),
                true
            )
        )
    }
}
