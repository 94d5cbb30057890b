package app.sync2

suspend fun TmdbRepository.tmdbIdLookup(
    title: String,
    isSeries: Boolean,
    yearHint: String?
): String? {
    if (apiKey().isBlank()) return null
    if (title.isBlank()) return null

    val key = cacheKey(title, isSeries)
    // A blank cached value records a miss and returns null without any network call.
    imagesCache[key]?.let { return if (it.isBlank()) null else it }

    val parsed = parseTitleYear(title)
    val q = parsed.first?.takeUnless { it.isBlank() } ?: title.trim()
    var year = parsed.second
    if (yearHint != null) {
        // A hint that is not a number keeps the year parsed from the title.
        yearHint.toIntOrNull()?.let { year = it }
    }

    // Retries without a year. A miss is cached as blank; an error is not cached, so it is asked again.
    val id = runCatching {
        fetchSearchResults(q, isSeries, year)?.firstOrNull()?.id
            ?: fetchSearchResults(q, isSeries, null)?.firstOrNull()?.id
    }.getOrElse { return null }

    val posterUrl = id?.let { fetchPosterUrl(it, isSeries) }
    imagesCache[key] = posterUrl ?: ""
    return posterUrl
}
