/*
 * Renders one composable list row, with the row kind fixed by mode: mode 0 draws an episode card,
 * and any other mode draws a season filter chip. The row argument is ignored. The index selects
 * from the constructor's items, so items must hold Episode values in mode 0 and SeasonGroup values
 * otherwise, or the cast fails. Display details come from the shared SeriesDetailUiState, and a
 * tap hands the row's item back through onSelect.
 */
package app.series

import android.support.v4.media.session.b_2
import androidx.compose.runtime.Composer
import app.player.ComposeHelpers
import kotlin.jvm.functions.Function4

class ItemRowRenderer(
    private val mode: Int,
    private val items: List<Any>,
    private val state: SeriesDetailUiState,
    private val onSelect: (Any) -> Unit
) : Function4<Any, Int, Composer, Int, Unit> {
    override fun invoke(row: Any, index: Int, composer: Composer, flags: Int) = when (mode) {
        0 -> {
            val episode = items[index] as Episode
            // Falls back to the state's title when no series is loaded, and to the poster when
            // there is no backdrop.
            val series = state.series?.name ?: state.title
            val backdrop = state.backdropUrl ?: state.posterUrl
            val watched = state.watchedEpisodeIds.contains(episode.id)
            // An episode with no stored progress shows 0.
            val progress = state.episodeProgress[episode.id] ?: 0.0f
            EpisodeCard(
                episode = episode,
                seriesName = series,
                backdropUrl = backdrop,
                onClick = { onSelect(episode) },
                isWatched = watched,
                progress = progress,
                composer,
                0
            )
        }
        else -> {
            val season = items[index] as SeasonGroup
            val seasonNumber = season.seasonNumber
            // Season 0 uses a fixed string resource instead of the numbered season label.
            val label =
                if (seasonNumber == 0) ComposeHelpers.stringResourceInGroup(composer, 1836598596, 2131624735, composer, false) else b_2.d0(
                    R.string.season_label,
                    arrayOf(seasonNumber),
                    composer
                )
            FilterChip(
                label = label,
                isSelected = state.selectedSeasonNumber == seasonNumber,
                onClick = { onSelect(season) },
                composer,
                0
            )
        }
    }
}
