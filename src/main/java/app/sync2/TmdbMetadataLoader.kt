/*
 * Gets TMDB metadata for one title from the local cache or, on a cache miss, from a search whose
 * outcome is then cached. A cached row with no poster, backdrop or overview returns null without
 * searching, so misses are remembered as well as hits. Searches try the parsed year first and then
 * no year. Any exception during the search gives null.
 */
package app.sync2

import com.brivetor.app.data.local.entity.TmdbCacheEntity
import com.brivetor.app.data.remote.dto.TmdbResultDto

class TmdbMetadataLoader(
    private val repository: TmdbRepository,
    private val title: String,
    private val isSeries: Boolean
) {
    suspend fun load(): TmdbEnrichment? {
        // With a blank key or title, nothing is looked up or cached.
        if (repository.apiKey().isBlank() || title.isBlank()) return null
        val cacheKey = repository.cacheKey(title, isSeries)
        val cached = repository.cacheDao.getByKey(cacheKey)
        if (cached != null) {
            // A cached entry without any image or overview counts as a known miss
            return if (cached.posterUrl != null || cached.backdropUrl != null || cached.overview != null) {
                // Cached URLs are rewritten to the same sizes used for fresh results, w342 posters
                // and w1280 backdrops.
                TmdbEnrichment(
                    posterUrl = cached.posterUrl?.replace("/t/p/w500/","/t/p/w342/"),
                    backdropUrl = cached.backdropUrl?.replace("/t/p/original/","/t/p/w1280/"),
                    overview = cached.overview,
                    rating = cached.rating,
                    releaseYear = cached.releaseYear,
                    title = cached.title,
                    genre = cached.genre,
                    originalTitle = null
                )
            } else null
        }
        val (parsedTitle, yearHint) = repository.parseTitleYear(title)
        // If parsing leaves an empty title, the trimmed raw title is searched instead.
        val searchTitle = if (parsedTitle.isBlank()) title.trim() else parsedTitle

        // 2-tier lookup: 1st with year, 2nd without year (fallback)
        val best: TmdbResultDto? = runCatching {
            val primaryResults = repository.searchWithFallback(searchTitle, isSeries, yearHint)
            // If none match, run one more search without year (full fallback)
            primaryResults?.firstOrNull()
                ?: repository.searchWithFallback(searchTitle, isSeries, null)?.firstOrNull()
        }.getOrNull()

        // Mapear e cachear
        val enrichment = best?.let { result ->
            val posterUrl = result.posterPath?.let { "https://image.tmdb.org/t/p/w342$it" }
            val backdropUrl = result.backdropPath?.let { "https://image.tmdb.org/t/p/w1280$it" }
            // Takes the first four characters of releaseDate, or of firstAirDate when that is
            // null. "2019-05-03" gives "2019", and a shorter string gives null.
            val year = (result.releaseDate ?: result.firstAirDate)?.take(4)?.takeIf { it.length == 4 }
            val genreMap = if (isSeries) GenreCatalog.tvGenres else GenreCatalog.movieGenres
            // Unknown genre ids are dropped and at most three names are kept. Mapped names A, B,
            // C, D give "A · B · C", and an empty result becomes null.
            val genre = result.genreIds?.mapNotNull { genreMap[it] }?.take(3)?.joinToString(" · ")?.takeIf { it.isNotBlank() }
            // Series use the name field and movies use title.
            val tmdbTitle = (if (isSeries) result.name else result.title)?.takeIf { it.isNotBlank() }
            TmdbEnrichment(
                posterUrl = posterUrl,
                backdropUrl = backdropUrl,
                overview = result.overview,
                rating = result.voteAverage?.toFloat(),
                releaseYear = year,
                title = tmdbTitle,
                genre = genre,
                originalTitle = null
            )
        }

        // The write happens even when enrichment is null. It stores an all-null row that the cache
        // check above returns as null.
        repository.cacheDao.insert(
            TmdbCacheEntity(
                cacheKey,
                posterUrl = enrichment?.posterUrl,
                backdropUrl = enrichment?.backdropUrl,
                overview = enrichment?.overview,
                rating = enrichment?.rating,
                releaseYear = enrichment?.releaseYear,
                genre = enrichment?.genre,
                title = enrichment?.title,
                System.currentTimeMillis()
            )
        )
        return enrichment
    }

}
