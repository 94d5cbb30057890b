/*
 * Fetches one season's episodes by TMDB id; a failure or a null fetch result yields an empty map,
 * never null.
 */
package app.series

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.loadSeasonEpisodes(viewModel: SeriesViewModel, tmdbId: Int, seasonNumber: Int): Map<Int, app.sync2.domain.TmdbEpisode>? {
    return runCatching { viewModel.tmdbRepository.fetchEpisode(tmdbId, seasonNumber) }.getOrNull() ?: emptyMap()
}
