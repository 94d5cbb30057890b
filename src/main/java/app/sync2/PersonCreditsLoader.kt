/*
 * Returns null when there is no API key or the id is not positive. Otherwise it serves the person
 * from the repository cache, or fetches the person with combined credits. Cast entries are
 * filtered, deduplicated, ranked and cut to 30, then mapped to SimilarTitle. The assembled
 * PersonDetail is cached. A failed request returns null and caches nothing, so a later call tries
 * again.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.TmdbPersonCreditDto

/**
 * Loads a person's details and filmography from TMDB, caching the result per person.
 */
class PersonCreditsLoader(
    private val repository: TmdbRepository,
    private val personId: Int,
) {
    suspend fun load(): PersonDetail? {
        if (repository.apiKey().isBlank() || personId <= 0) return null
        repository.personCache[personId]?.let { return it }
        val response = runCatching { repository.tmdbApi.getPerson(personId, repository.apiKey(), "combined_credits") }.getOrNull() ?: return null
        // Any credit tagged with one of these genre ids is left out.
        val refusedGenres = setOf(10767, 10763, 10764)
        val cast = response.combinedCredits?.cast ?: emptyList()
        // An entry needs a poster, a movie or tv type, a character other than Self in any case,
        // and no refused genre. On a kids profile it also needs at least one kids genre.
        // distinctBy keeps the first entry for each id. The rest are sorted by popularity, then
        // vote average, then vote count, all descending, with null read as zero. Example: at equal
        // popularity 5.0, a 7.1 rating ranks above 6.8. Only movie is not a series.
        val credits = cast
            .filter { item ->
                !item.posterPath.isNullOrBlank() &&
                    (item.mediaType == "movie" || item.mediaType == "tv") &&
                    item.character?.equals("Self", ignoreCase = true) != true &&
                    (item.genreIds ?: emptyList()).none { it in refusedGenres }
            }
            .filter { item -> !repository.appPreferences.isKidsProfile() || (item.genreIds ?: emptyList()).any { it in KidsContentDetector.kidsGenreIds } }
            .distinctBy { it.id }
            .sortedWith(compareByDescending<TmdbPersonCreditDto> { item -> item.popularity ?: 0.0 }.thenByDescending { item -> item.voteAverage ?: 0.0 }.thenByDescending { item -> item.voteCount ?: 0 })
            .take(30)
            .map { item ->
                SimilarTitle(
                    title = item.title ?: item.name ?: "",
                    posterUrl = "https://image.tmdb.org/t/p/w342${item.posterPath}",
                    isSeries = item.mediaType != "movie",
                    tmdbId = item.id,
                )
            }
        // Blank text fields become null, and profileUrl is null when there is no profile path.
        val result = PersonDetail(
            id = response.id,
            name = response.name ?: "",
            profileUrl = response.profilePath?.let { "https://image.tmdb.org/t/p/w185$it" },
            biography = response.biography?.takeIf { it.isNotBlank() },
            birthday = response.birthday?.takeIf { it.isNotBlank() },
            placeOfBirth = response.placeOfBirth?.takeIf { it.isNotBlank() },
            knownForDepartment = response.knownForDepartment?.takeIf { it.isNotBlank() },
            credits = ArrayList(credits),
        )
        // The key is only the person id, so the kids filter that applied on this call stays in the
        // cached result.
        repository.personCache[personId] = result
        return result
    }
}
