/*
 * Builds the player's episode list from TMDB season data for the current season and the one after
 * it. The results go onto the engine as the episode order and index, and then into the UI state.
 * The TMDB id comes from the engine, from the external id, or from a search by key. If none is
 * found, the call returns and changes nothing.
 */
package app.player2

import app.sync2.TmdbEpisodeMeta
import app.catalog.Episode
import kotlinx.coroutines.flow.update

class AddonFetch(
    private val engine: PlayerViewModel,
    private val key: String,
) {
    /**
     * Loads the episodes of the current and the next season, then publishes the
     * episode list, the next episode's label and the current position in one update.
     */
    suspend operator fun invoke() {
        val season = engine.season
        val show = engine.tmdb

        // Without a known TMDB id, resolve it from the external id, else search by the key
        val tmdbId = engine.tmdbId ?: runCatching {
            // Both a thrown lookup error and a null result end the call through the return below.
            engine.externalId?.let { show.resolveExternalId(it, true) }
                ?: show.searchId(key, null, true)
        }.getOrNull() ?: return
        val order = mutableListOf<Pair<Int, Int>>()
        val meta = mutableMapOf<Pair<Int, Int>, TmdbEpisodeMeta>()
        for (s in season..season + 1) {
            // A season that fails to load adds nothing, so a missing next season leaves only the
            // current one.
            val data = runCatching { show.seasonEpisodes(tmdbId, s) }.getOrNull().orEmpty()
            meta += data
            order += data.keys.sortedWith(compareBy { it.second })
        }
        // Distinct, then sorted by season and then by episode: (2,3),(3,1),(2,1) becomes
        // (2,1),(2,3),(3,1).
        engine.episodeOrder = order
            .distinct()
            .sortedWith(compareBy<Pair<Int, Int>>({ it.first }, { it.second }))
        // The result is -1 when the current season and episode pair is not in the loaded list.
        engine.episodeIndex = engine.episodeOrder.indexOf(season to engine.episode)
        // This is null on the last entry, which clears hasNextEpisode and the subtitle.
        val nextEpisode = engine.episodeOrder.getOrNull(engine.episodeIndex + 1)

        engine.uiState.update { state ->
            state.copy(
                hasNextEpisode = nextEpisode != null,
                subtitle = nextEpisode?.let { (s, n) -> "S$s \u00b7 E$n" },
                episodes = engine.episodeOrder.map { (s, n) ->
                    val e = meta[s to n]
                    // When metadata is missing, the title falls back to the label "S2 · E3" and
                    // the rating falls back to 0.
                    Episode(
                        "addon:$s:$n",
                        engine.showTitle,
                        engine.contentKey(),
                        s,
                        n,
                        e?.name ?: "S$s \u00b7 E$n",
                        "",
                        e?.summary,
                        e?.thumbnailUrl,
                        e?.durationSecs,
                        e?.rating ?: 0f,
                        e?.airDate,
                    )
                },
                episodeIndex = engine.episodeIndex,
            )
        }
    }
}
