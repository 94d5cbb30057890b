/*
 * Finds the original language of a title through the TMDB repository and caches each answer under
 * the title key plus year. A blank cache entry means an earlier search found nothing, and it
 * returns null. Search failures other than cancellation return null without caching.
 */
package app.sync2

import kotlin.coroutines.cancellation.CancellationException

class OriginalLanguageLookup(
    private val tmdbRepository: TmdbRepository,
    private val rawTitle: String,
    private val isTv: Boolean,
    private val year: String?,
) {
    suspend fun invoke(): String? {
        if (tmdbRepository.apiKey().isBlank()) return null
        if (rawTitle.isBlank()) return null
        val key = tmdbRepository.cacheKey(rawTitle, isTv)
        // For example, year "2010" gives the key followed by ":2010", and a null year leaves a
        // bare trailing colon.
        val cacheKey = key + ":" + (year ?: "")
        tmdbRepository.searchCache[cacheKey]?.let { cached ->
            return cached.takeUnless { it.isBlank() }
        }
        val parsed = TmdbRepository.parseTitleYear(rawTitle)
        val baseTitle = parsed.first.ifBlank { rawTitle.trim() }
        // A numeric year argument overrides the year parsed from the title; a non-numeric one
        // falls back to it.
        val parsedYear = year?.toIntOrNull() ?: parsed.second
        // Searches again without the year when the first search finds nothing.
        val results = runCatching {
            tmdbRepository.search(baseTitle, isTv, parsedYear).takeUnless { it.isNullOrEmpty() }
                ?: tmdbRepository.search(baseTitle, isTv, null)
        }.getOrElse { e ->
            if (e is CancellationException) throw e
            return null
        } ?: emptyList()
        if (results.isEmpty()) {
            // A blank entry remembers that the lookup found nothing.
            tmdbRepository.searchCache[cacheKey] = ""
            return null
        }
        val target = baseTitle.lowercase().trim()
        // Prefers a result whose title, or else name, equals the base title ignoring case and edge
        // spaces; otherwise takes the first.
        val match = results.firstOrNull { (it.title ?: it.name ?: "").lowercase().trim() == target } ?: results.first()
        val language = match.originalLanguage ?: ""
        tmdbRepository.searchCache[cacheKey] = language
        return language.takeUnless { it.isBlank() }
    }
}
