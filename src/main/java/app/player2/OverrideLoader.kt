/*
 * The title overrides are loaded once, and then each season's overrides are fetched in turn. For
 * each season, only the episodes of that season with a matching (season, episode number) entry are
 * rebuilt. Each pass maps store.episodes as the previous pass left it, so the changes build up
 * across seasons. The UI state is updated once per season that has any overrides, and season data
 * always takes precedence over title data.
 */
package app.player2

import app.text.isSameTitle
import app.text.normalizeTitle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Fills missing episode details from title-based and per-season lookups,
 * then publishes the merged episode list to the UI state.
 */
internal class OverrideLoader(
    private val showName: String?,
    private val seasons: List<Int>,
    private val store: PlayerViewModel,
    private val seriesId: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A failed lookup counts as having no overrides
        val titleOverrides = showName?.let { name ->
            runCatching { store.titleRepository.loadTitleOverrides(normalizeTitle(name)) }.getOrNull()
        } ?: emptyMap()

        for (season in seasons) {
            val seasonOverrides = runCatching {
                store.seasonRepository.loadSeasonOverrides(seriesId, season)
            }.getOrNull() ?: emptyMap()
            // When neither source has entries, the season is skipped and nothing is published for
            // it.
            if (seasonOverrides.isEmpty() && titleOverrides.isEmpty()) continue

            val merged = store.episodes.map { episode ->
                if (episode.season != season) return@map episode
                val key = episode.season to episode.episodeNumber
                val seasonMeta = seasonOverrides[key]
                val titleMeta = titleOverrides[key]
                if (seasonMeta == null && titleMeta == null) return@map episode

                // Episodes titled after the show itself take a known episode title instead
                val title = if (isSameTitle(episode.title, showName)) {
                    // Blank override titles are skipped, so the order is season title, then
                    // title-lookup title, then the episode's own title.
                    seasonMeta?.title?.takeIf { it.isNotBlank() }
                        ?: titleMeta?.title?.takeIf { it.isNotBlank() }
                        ?: episode.title
                } else {
                    episode.title
                }
                // A non-blank existing value is kept; only a null or blank one is filled, and the
                // override itself is not checked for blankness.
                val overview = episode.overview?.takeIf { it.isNotBlank() }
                    ?: seasonMeta?.overview
                    ?: titleMeta?.overview
                val imageUrl = episode.imageUrl?.takeIf { it.isNotBlank() }
                    ?: seasonMeta?.imageUrl
                    ?: titleMeta?.imageUrl
                // A rating of zero or below counts as missing; for example, -1f becomes the season
                // rating, then the title rating, then 0f.
                val rating = if (episode.rating > 0f) {
                    episode.rating
                } else {
                    seasonMeta?.rating ?: titleMeta?.rating ?: 0f
                }
                val airDate = episode.airDate ?: seasonMeta?.airDate ?: titleMeta?.airDate
                // Here only null counts as missing, unlike the strings above, where blank also
                // counts.
                val runtimeMinutes = episode.runtimeMinutes
                    ?: seasonMeta?.runtimeMinutes
                    ?: titleMeta?.runtimeMinutes
                episode.copy(
                    title = title,
                    imageUrl = imageUrl,
                    overview = overview,
                    runtimeMinutes = runtimeMinutes,
                    rating = rating,
                    airDate = airDate,
                )
            }
            // Written back before the state update so that the next season's pass maps the merged
            // list.
            store.episodes = merged
            store.uiState.update { state ->
                val current = merged.getOrNull(store.currentIndex)
                // getOrNull covers a current index outside the list; the title shown changes only
                // when the current episode is in this season.
                if (current != null && current.season == season) {
                    state.copy(episodeTitle = current.title, episodes = merged)
                } else {
                    state.copy(episodes = merged)
                }
            }
        }
    }
}
