/*
 * Searches TMDB for movies or TV shows by query and page, and maps the results to OnlineTitle. A
 * blank API key, a blank query or any failed request yields an empty list. When the genre filter
 * is on, only titles with at least one allowed genre id are kept.
 */
package app.sync2

import kotlinx.coroutines.CoroutineScope

class TmdbSearchJob(
    private val repository: TmdbRepository,
    private val query: String,
    private val page: Int,
    private val includeAll: Boolean,
) {

    suspend operator fun invoke(scope: CoroutineScope): List<OnlineTitle> {
        if (repository.apiKey().isBlank()) return emptyList()
        if (query.isBlank()) return emptyList()

        val prefs = repository.profiles
        val response = runCatching {
            // includeAll picks the movie search, otherwise the TV search; the same flag sets
            // isMovie on each result.
            if (includeAll) {
                repository.tmdbApi.searchMovies(
                    query, repository.apiKey(),
                    speusApiKey = prefs.getSubsourceApiKey(),
                    page = page,
                )
            } else {
                repository.tmdbApi.searchTv(
                    query, repository.apiKey(),
                    speusApiKey = prefs.getSubsourceApiKey(),
                    page = page,
                )
            }
        }.getOrNull() ?: return emptyList()

        return (response.getResults().orEmpty())
            .filter { result ->
                if (!repository.settings.flags.isGenreFilterEnabled()) return@filter true
                val ids = result.getGenreIds().orEmpty()
                ids.isNotEmpty() && ids.any { it in GenreFilter.allowedGenreIds }
            }
            .mapNotNull { dto ->
                val title = dto.getTitle() ?: dto.getName() ?: return@mapNotNull null
                if (title.isBlank()) return@mapNotNull null
                // The year is the first four characters of the release or first air date, so
                // 2019-05-31 gives 2019; shorter dates give null.
                OnlineTitle(
                    id = dto.getId(),
                    title = title,
                    poster = dto.getPosterPath()?.let { "https://image.tmdb.org/t/p/w342$it" },
                    year = (dto.getReleaseDate() ?: dto.getFirstAirDate())
                        ?.let { if (it.length >= 4) it.take(4) else null },
                    isMovie = includeAll,
                )
            }
    }
}
