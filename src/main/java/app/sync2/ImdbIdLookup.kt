/*
 * Looks up a title's IMDb id through TMDB and caches each answer under a kind-and-id key; a blank
 * cache entry records that none was found.
 */
package app.sync2

// Resolves an imdb id, memoised in the seasons cache.
class ImdbIdLookup(
    private val tmdbId: Int,
    private val repo: TmdbRepository,
    private val tv: Boolean
) {
    suspend fun lookup(): String? {
        // Without an API key the cache is not consulted.
        if (repo.apiKey().isNullOrBlank()) return null
        val key = "${if (tv) "tv" else "movie"}:$tmdbId"
        repo.seasonsCache[key]?.let { return it.ifBlank { null } }
        val result = runCatching {
            if (tv) {
                repo.tmdbApi.getExternalIds(tmdbId, repo.apiKey()).imdbId
            } else {
                repo.tmdbApi.getMovieDetails(tmdbId, repo.apiKey()).imdbId
            }
        }
        // Failed requests are not cached, so the next call tries again.
        if (result.isFailure) return null
        val imdbId = result.getOrNull()
            ?.ifBlank { null }
        repo.seasonsCache[key] = imdbId ?: ""
        return imdbId
    }
}
