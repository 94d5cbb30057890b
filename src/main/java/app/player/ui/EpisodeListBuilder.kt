package app.player.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.sync2.SportsChannel

/**
 * Each row is keyed by episode id and position, so duplicate ids stay distinct. The constant content
 * type lets any row be reused by another.
 */
internal class EpisodeListBuilder(
    private val episodes: List<SportsChannel>,
    private val showArtwork: Boolean,
    private val selectedEpisode: SportsChannel?,
    private val modifier: FocusRequester?,
    private val onPlay: (SportsChannel) -> Unit,
    private val state: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {

    override fun invoke(scope: LazyListScope) {
        scope.items(
            count = episodes.size,
            key = { i -> "${episodes[i].id}#$i" },
            contentType = { 0 }
        ) { i ->
            EpisodeItemContent(episodes, showArtwork, selectedEpisode, modifier, onPlay, state, i)
        }
    }
}
