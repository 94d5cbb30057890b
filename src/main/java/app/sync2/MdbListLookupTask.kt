/*
 * Looks up MDBList details for a movie or show title and memoizes the outcome per normalized title
 * in the repository's cache. It searches by title, picks one result, then fetches full details by
 * IMDb id or, failing that, by TMDB id. A failed or empty lookup is cached as the shared empty
 * sentinel, so repeat queries stay offline.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.MdbListDetailDto
import com.brivetor.app.data.remote.dto.MdbListSearchResultDto
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Looks up MDBList details for a title, caching both hits and misses
 * (misses are stored as [MdbListRepository.emptyDetails]).
 */
class MdbListLookupTask(
    private val repository: MdbListRepository,
    private val query: String,
    private val isShow: Boolean
) {
    suspend operator fun invoke(): MdbListInfo? {
        // When the "mdblist_enabled" preference is unset it counts as true; a disabled feature or
        // blank token returns null before the cache is read or written.
        if (!repository.appPreferences.profilePrefs.getBoolean("mdblist_enabled", true) || repository.getTokenOrEmpty().isBlank()) {
            return null
        }
        if (query.isBlank()) {
            return null
        }
        val parsedTitle: CharSequence = TmdbRepository.splitTitleAndYear(query).first
        // If splitting off the year leaves a blank title, the trimmed raw query is used instead.
        val title = (if (parsedTitle.isBlank()) query.trim().toString() else parsedTitle) as String
        // For example, a show titled "Dune" gets the key "s:dune", so movies and shows with the
        // same title never share an entry.
        val key = (if (isShow) "s" else "m") + ":" + title.lowercase(Locale.ROOT)
        val cached = repository.cache[key]
        if (cached != null) {
            // The identity check distinguishes the stored miss sentinel from real details; a
            // sentinel hit returns null without a network call.
            return if (cached !== repository.emptyDetails) cached else null
        }

        val result = runCatching {
            val response = if (isShow) {
                repository.api.searchShows(title, repository.getTokenOrEmpty())
            } else {
                repository.api.searchMovies(title, repository.getTokenOrEmpty())
            }
            val search = response.search ?: emptyList()
            val wanted = title.lowercase(Locale.ROOT).trim()
            // Prefer an exact title match, else take the first result.
            val match: MdbListSearchResultDto? =
                search.firstOrNull { it.title?.lowercase(Locale.ROOT)?.trim() == wanted } ?: search.firstOrNull()
            val imdbId = match?.ids?.imdbId
            val tmdbId = match?.ids?.tmdbId
            val type = if (isShow) "show" else "movie"
            // An IMDb id is preferred over a TMDB id; with neither, detail is null and the lookup
            // counts as a miss.
            val detail: MdbListDetailDto? = when {
                imdbId != null -> repository.api.getImdbDetail(type, imdbId, repository.getTokenOrEmpty())
                tmdbId != null -> repository.api.getTmdbDetail(type, tmdbId, repository.getTokenOrEmpty())
                else -> null
            }
            if (detail != null) repository.toDetails(detail) else null
        }

        val error = result.exceptionOrNull()
        // Cancellation is rethrown before anything is cached, so an interrupted lookup is not
        // remembered as a miss.
        if (error is CancellationException) {
            throw error
        }
        val found = result.getOrNull()
        // Any other exception, or a null result, stores the sentinel, so later calls for this key
        // return null without retrying.
        repository.cache[key] = found ?: repository.emptyDetails
        return found
    }
}
