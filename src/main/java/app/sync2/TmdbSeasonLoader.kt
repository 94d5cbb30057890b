/*
 * Loads one season's episode metadata, keyed by (season, episode), in the app's language, and
 * caches it per show, season and language. When more than half the episodes lack both name and
 * summary, an English request fills in the blank fields. Without an API key it returns an empty
 * map and caches nothing.
 */
package app.sync2

internal class TmdbSeasonLoader(
    private val repository: TmdbRepository,
    private val showId: Int,
    private val seasonNumber: Int
) {
    suspend fun load(): Map<Pair<Int, Int>, TmdbEpisodeMeta> {
        if (repository.apiKey().isBlank()) {
            return emptyMap()
        }
        val lang = repository.appPreferences.getAppLanguageCode()
        val cacheKey = "$showId:$seasonNumber:$lang"
        repository.episodesCache[cacheKey]?.let { return it }

        suspend fun fetch(language: String): Map<Pair<Int, Int>, TmdbEpisodeMeta> =
            fetchSeasonEpisodes(repository, showId, seasonNumber, language)

        val primary = fetch(lang)
        val missing = primary.values.count { it.name.isNullOrBlank() && it.summary.isNullOrBlank() }
        // This needs a strict majority: with 10 episodes, 6 missing gives 12 > 10 and triggers the
        // fallback, while 5 missing gives 10 and does not. An empty primary never triggers it.
        val mostMissing = primary.isNotEmpty() && missing * 2 > primary.size

        val result: Map<Pair<Int, Int>, TmdbEpisodeMeta>
        if (!lang.startsWith("en") && mostMissing) {
            val fb = fetch("en-US")
            // Each localized field wins unless it is null or blank. Episodes missing from the
            // English response stay unchanged, and English-only episodes are not added.
            result = primary.mapValues { (key, ep) ->
                val fbEp = fb[key] ?: return@mapValues ep
                TmdbEpisodeMeta(
                    name = ep.name?.ifBlank { null } ?: fbEp.name,
                    thumbnailUrl = ep.thumbnailUrl ?: fbEp.thumbnailUrl,
                    summary = ep.summary?.ifBlank { null } ?: fbEp.summary,
                    airDate = ep.airDate ?: fbEp.airDate,
                    rating = ep.rating ?: fbEp.rating,
                    durationSecs = ep.durationSecs ?: fbEp.durationSecs
                )
            }
        } else {
            result = primary
        }

        // Empty maps from failed requests are stored too, so a later call with this key gets them
        // from the cache instead of refetching.
        repository.episodesCache[cacheKey] = result
        return result
    }

    /** Fetches all episode metadata for a single season in one API call. */
    private suspend fun fetchSeasonEpisodes(
        repo: TmdbRepository,
        showId: Int,
        seasonNumber: Int,
        language: String
    ): Map<Pair<Int, Int>, TmdbEpisodeMeta> =
        runCatching {
            // A failed request yields an empty map. Episodes without a number are dropped, zero
            // ratings become null, and runtime minutes become seconds, so 42 becomes 2520.
            repo.tmdbApi.getSeason(
                showId = showId,
                seasonNumber = seasonNumber,
                apiKey = repo.apiKey(),
                language = language
            )
                .episodes
                .mapNotNull { ep ->
                    val epNum = ep.episodeNumber ?: return@mapNotNull null
                    (seasonNumber to epNum) to
                            TmdbEpisodeMeta(
                                name = ep.name?.ifBlank { null },
                                thumbnailUrl = ep.stillPath?.let {
                                    "https://image.tmdb.org/t/p/w300$it"
                                },
                                summary = ep.overview?.ifBlank { null },
                                airDate = ep.airDate?.ifBlank { null },
                                rating = ep.voteAverage?.toFloat()?.takeIf { it > 0f },
                                durationSecs = ep.runtime?.let { it * 60 }
                            )
                }
                .toMap()
        }.getOrElse { emptyMap() }
}
