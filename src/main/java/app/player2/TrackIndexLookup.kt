package app.player2

import androidx.compose.foundation.lazy.LazyListState

/**
 * Scroll [listState] to the position of the entry whose index equals [trackId];
 * unknown IDs fall back to `0`.
 */
internal suspend fun scrollToTrack(
    tracks: List<IndexedValue<*>>,
    listState: LazyListState,
    trackId: Int,
) {
    // Matches on IndexedValue.index, not list position; indexOfFirst gives -1 on no match, which
    // becomes 0.
    val position = tracks.indexOfFirst { it.index == trackId }.takeIf { it >= 0 } ?: 0
    listState.scrollToItem(position)
}
