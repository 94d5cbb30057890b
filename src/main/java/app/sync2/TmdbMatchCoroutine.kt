/*
 * Resolves a title to a TMDB id and caches each answer in castCache under a key that includes the
 * year. A cached positive id is returned directly, and a cached zero marks a known miss. Otherwise
 * it searches with the year, retries without it, prefers a case-insensitive exact title match and
 * stores the chosen id.
 */
package app.sync2

import java.util.Locale

class TmdbMatchCoroutine(
    private val tmdbSource: TmdbRepository,
    private val name: String,
    private val isTv: Boolean,
    private val year: String?,
) {
    suspend fun run(): Int? {
        val key = tmdbSource.apiKey()
        // A blank key or name returns null before any cache read or network call.
        if (key.isBlank()) {
            return null
        }
        if (name.isBlank()) {
            return null
        }
        val cacheKey = TmdbRepository.cacheKey(tmdbSource, name, isTv) + ":" + (year ?: "")
        tmdbSource.castCache[cacheKey]?.let<Int, Int?> { cached -> return if (cached > 0) cached else null }
        val (query, yearInt) = TmdbRepository.parseTitleYear(name)
        val effectiveQuery = query.ifBlank { name.trim() }
        // An explicit year wins when it parses as a number, so "1999" gives 1999, while a
        // non-numeric year falls back to the one parsed from the name.
        val effectiveYear = year?.toIntOrNull() ?: yearInt
        val lookup = runCatching {
            // Retry without the year when the year-restricted search finds nothing.
            TmdbRepository.fetchSearchResults(tmdbSource, effectiveQuery, isTv, effectiveYear)
                ?.takeIf { it.isNotEmpty() }
                ?: TmdbRepository.fetchSearchResults(tmdbSource, effectiveQuery, isTv, null)
        }
        val results = lookup.getOrNull() ?: emptyList()
        if (results.isEmpty()) {
            // Remember the miss to avoid re-querying, but not when the lookup threw.
            lookup.isSuccess.takeIf { it }?.let { tmdbSource.castCache[cacheKey] = 0 }
            return null
        }
        val lowered = effectiveQuery.lowercase(Locale.ROOT).trim()
        // Each result's title, or its name when title is null, is lowercased and trimmed before
        // comparison. With no exact match, the first result is taken.
        val match = results.firstOrNull {
            val t = (it.title ?: it.name ?: "").lowercase(Locale.ROOT).trim()
            t == lowered
        } ?: results.first()
        tmdbSource.castCache[cacheKey] = match.id
        return match.id
    }
}
