package app.sync2

/**
 * Resolves a TMDB poster URL for an IMDb id. Results, misses included, are cached.
 */
internal suspend fun tmdbPosterLookup(owner: TmdbRepository, imdbId: String, isTv: Boolean = false): String? {
    if (owner.apiKey().isBlank() || imdbId.isBlank()) return null
    // Global switch for TMDB posters.
    if (!owner.appPreferences.isTmdbEnabled()) return null

    // Cached by kind and IMDb id; a blank entry is a cached miss.
    val key = "${if (isTv) "tv" else "movie"}:$imdbId"
    owner.imdbCache[key]?.let { return it.takeIf(String::isNotBlank) }

    // A failed request is not cached, so it is asked again next time.
    val find = runCatching { owner.tmdbApi.findByImdbId(imdbId, owner.apiKey(), "imdb_id") }.getOrElse { return null }

    val match = (if (isTv) find?.tvResults else find?.movieResults)?.firstOrNull()
    // The id is cached even when the match has no poster.
    if (match != null) owner.detailsCache[key] = match.id

    val poster = match?.posterPath?.takeIf(String::isNotBlank)?.let { "https://image.tmdb.org/t/p/w342$it" }

    owner.imdbCache[key] = poster ?: ""
    return poster
}
