/*
 * Renders one row of the channel list for the given index, deciding its selection highlight,
 * whether it carries the list focus requester, and the click callbacks passed to EventCard.
 */
package app.player.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.focus.FocusRequester
import app.sync2.SportsChannel

@Composable
internal fun LazyItemScope.EpisodeItemContent(
    episodes: List<SportsChannel>,
    showArtwork: Boolean,
    selectedEpisode: SportsChannel?,
    modifier: FocusRequester?,
    onPlay: (SportsChannel) -> Unit,
    state: MutableState<Boolean>,
    index: Int
) {
    val episode = episodes[index]
    // A match needs both the same id and the same timestamp, and is never true when showArtwork is
    // set.
    val isSelected = !showArtwork && selectedEpisode != null &&
        selectedEpisode.id == episode.id && selectedEpisode.timestamp == episode.timestamp

    // Only row 0 receives the requester, so the poll loop has a single focus target.
    val m = if (index == 0) modifier else null
    // Remembered without keys; the lambda only writes the shared state, so the same instance stays
    // valid.
    val onClick = remember { { state.value = true } }
    // Rebuilt when onPlay or the row's episode changes, so a reused row never invokes a stale
    // episode.
    val onPlayClick = remember(onPlay, episode) { { onPlay(episode) } }

    EventCard(episode, isSelected, m, onClick, onPlayClick)
}
