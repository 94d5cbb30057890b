/*
 * Finds a TMDB backdrop URL for an IMDb id, trying the preferred result kind (TV or movie) first,
 * and caches each answer in the provider's episodesCache, storing a miss as an empty string.
 */
package app.sync2

class BackdropLookup(private val provider: TmdbRepository, private val imdbId: String, private val preferTv: Boolean) {
    suspend fun run(): String? {
        if (provider.apiKey().isBlank() || !imdbId.startsWith("tt")) return null
        provider.episodesCache[imdbId]?.let { return it.ifBlank { null } }
        val find = runCatching { provider.tmdbApi.findByImdbId(imdbId, provider.apiKey(), "imdb_id") }.getOrNull()
            ?: return null
        val first = if (preferTv) find.tvResults else find.movieResults
        val second = if (preferTv) find.movieResults else find.tvResults
        val poster = (first.orEmpty() + second.orEmpty()).firstNotNullOfOrNull { it.backdropPath?.takeIf { p -> !p.isBlank() } }?.let { "https://image.tmdb.org/t/p/original$it" }
        provider.episodesCache[imdbId] = poster ?: ""
        return poster
    }
}
