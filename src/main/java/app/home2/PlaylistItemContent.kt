/*
 * Builds one playlist row by reading the item at index, deriving its flags from shared Compose
 * state and passing them to PosterCard. Selection, the now-playing overlay and the attached player
 * all require isPlayingState to be true, while the focus highlight depends only on focusedState
 * and selectedIndex.
 */
package app.home2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.media3.exoplayer.ExoPlayer

@Composable
fun LazyItemScope.PlaylistItemContent(
    index: Int,
    items: List<PopularItem>,
    selectedIndex: Int,
    listState: HomeLook,
    player: ExoPlayer?,
    onSelect: (PopularItem) -> Unit,
    onPlay: (PopularItem, ExoPlayer?) -> Unit,
    onRemove: (PopularItem) -> Unit,
    isPlayingState: MutableState<Boolean>,
    currentIndexState: MutableIntState,
    nextIndexState: MutableIntState,
    lastPlayedIndexState: MutableIntState,
    focusedState: MutableState<Boolean>,
    hiddenNames: Set<String>
) {
    val item = items[index]
    val playing = isPlayingState.value
    val selected = playing && index == selectedIndex
    // Either the current or the next index shows the overlay, so two rows can carry it at once.
    val nowPlaying = playing &&
        (index == currentIndexState.intValue || index == nextIndexState.intValue)
    // Only the row at lastPlayedIndexState receives the player; every other row gets null.
    val playerForItem = if (index == lastPlayedIndexState.intValue && playing) player else null
    val highlighted = focusedState.value && index == selectedIndex
    val normalizedTitle = TitleFormat.format(item.title)
    // A blank formatted title is never hidden, even if hiddenNames holds a blank entry.
    val isHidden = normalizedTitle.isNotBlank() && hiddenNames.contains(normalizedTitle)
    val onClick: () -> Unit = remember(onSelect, item) { { onSelect(item) } }
    PosterCard(
        item = item,
        selected = selected,
        row = listState,
        overlay = nowPlaying,
        player = playerForItem,
        focused = highlighted,
        isHidden = isHidden,
        onClick = onClick,
        onPlay = onPlay,
        onRemove = onRemove
    )
}
