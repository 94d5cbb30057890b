/*
 * Resolves an IMDb id to a TMDB id through the find endpoint, caching hits per media type. A blank
 * key or id, a failed call or an empty result returns null.
 */
package app.sync2

internal suspend fun TmdbRepository.lookupTmdbIdByImdb(imdbId: String, isTv: Boolean): Int? {
        if (apiKey().isBlank() || imdbId.isBlank()) return null
        // With isTv true and id X the key is "tv:X", so a movie and a show never share an entry.
        val cacheKey = "${if (isTv) "tv" else "movie"}:$imdbId"
        detailsCache[cacheKey]?.let { return it }

        val res = runCatching {
            tmdbApi.findByImdbId(imdbId = imdbId, apiKey = apiKey(), externalSource = "imdb_id")
        }.getOrNull() ?: return null

        val tmdbId = if (isTv) {
            res.tvResults?.firstOrNull()?.id
        } else {
            res.movieResults?.firstOrNull()?.id
        } ?: return null

        // Only successful lookups are cached, so misses are retried on every call.
        detailsCache[cacheKey] = tmdbId
        return tmdbId
    }
