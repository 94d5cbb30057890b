/*
 * Builds up to 40 titles with posters for one company from its movies and shows, sorted by vote
 * count. Both lists come from a single discovery page each. Kids profiles only see titles with a
 * kids genre.
 */
package app.sync2

class RecommendationsLoader(
    private val repository: TmdbRepository,
    private val companyId: Int,
) {
    suspend fun load(): List<SimilarTitle> {
        if (repository.apiKey().isBlank()) return emptyList()
        if (companyId <= 0) return emptyList()
        val api = repository.tmdbApi
        // A failed request gives an empty list rather than an error, so the other list can still
        // be returned.
        val movies = runCatching { api.discoverMoviesByCompany(companyId, repository.apiKey(), "vote_count.desc", 1) }.getOrNull()?.results.orEmpty()
        val series = runCatching { api.discoverShowsByCompany(companyId, repository.apiKey(), "vote_count.desc", 1) }.getOrNull()?.results.orEmpty()
        // The second value marks series, so the same numeric id can appear once as a movie and
        // once as a show.
        val merged = movies.map { it to false } + series.map { it to true }
        return merged
            .filter { !it.first.posterPath.isNullOrBlank() }
            .filter { (item, _) ->
                if (!repository.appPreferences.isKidsProfile()) return@filter true
                item.genreIds.orEmpty().any { it in KidsContentDetector.kidsGenreIds }
            }
            .sortedByDescending { it.first.voteCount }
            .distinctBy { it.first.id to it.second }
            .take(40)
            .map { (item, isSeries) ->
                SimilarTitle(
                    title = item.title ?: item.name.orEmpty(),
                    posterUrl = "https://image.tmdb.org/t/p/w342" + item.posterPath,
                    isSeries = isSeries,
                    tmdbId = item.id,
                )
            }
    }
}
