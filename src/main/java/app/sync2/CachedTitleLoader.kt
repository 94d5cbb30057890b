package app.sync2

/**
 * Loads a title value by TMDB id, caching the result (blank when nothing was found).
 */
class CachedTitleLoader(private val tmdbId: Int, private val repository: TmdbRepository, private val isTv: Boolean) {
    suspend fun load(): String? {
        if (repository.apiKey().isBlank()) return null
        val key = "${if (isTv) "" else "movie"}:$tmdbId"
        repository.creditsCache[key]?.let { cached -> return cached.ifBlank { null } }
        val url = repository.fetchPosterUrl(tmdbId, isTv)
        repository.creditsCache[key] = url ?: ""
        return url
    }
}
