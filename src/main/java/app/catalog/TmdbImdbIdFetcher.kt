/*
 * Finds the IMDb id for a TMDB movie or series and returns null when there is no API key. Results
 * are cached under a key prefixed with tv or movie.
 */
package app.catalog

internal class TmdbImdbIdFetcher(
    private val source: ChannelStore,
    private val isSeries: Boolean,
    private val tmdbId: Int
) {

    suspend fun fetch(): String? {
        val key = source.apiKey()
        if (key.isBlank()) return null

        val cacheKey = "${if (isSeries) "tv" else "movie"}:$tmdbId"
        // A blank cached entry records an earlier lookup that found nothing
        source.imdbCache[cacheKey]?.let { return it.ifBlank { null } }

        val imdb = runCatching {
            val response = if (isSeries) source.tmdbApi.getTvExternalIds(tmdbId, source.apiKey()).imdbId
            else source.tmdbApi.getMovieDetails(tmdbId, source.apiKey()).imdbId
            response
        }.getOrElse { return null }?.takeIf { it.isNotBlank() }

        // Misses are stored as blank too, so they are answered from the cache instead of asking TMDB
        // again; a failed request is stored nowhere and is asked again.
        source.imdbCache[cacheKey] = imdb ?: ""
        return imdb
    }
}
