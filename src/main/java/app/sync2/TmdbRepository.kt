package app.sync2

import app.core.AppPreferences
import app.network2.TmdbApi
import com.brivetor.app.data.remote.dto.TmdbResultDto
import java.util.concurrent.ConcurrentHashMap

/** TMDB metadata of a title: its full details ([loadFullMeta]), cached per type and id while the app runs. */
class TmdbRepository(internal val tmdbApi: TmdbApi, internal val appPreferences: AppPreferences) {
    /** Full details by "movie:<id>" or "tv:<id>"; a failed lookup holds [NEGATIVE_META]. */
    internal val searchCache = ConcurrentHashMap<String, TmdbFullMeta>()

    /** The key of the current profile, or an empty string when none is set. */
    fun apiKey(): String = appPreferences.getTmdbApiKey().orEmpty()

    /** On a kids profile only titles with a kids genre are kept; elsewhere every title is. */
    internal fun genreAllowed(result: TmdbResultDto): Boolean =
        !appPreferences.isKidsProfile() || result.genreIds.orEmpty().any { it in KidsContentDetector.kidsGenreIds }

    /**
     * The first match of a title that the profile may see ("Heat (1995)" searches "Heat" of 1995), with its
     * poster and backdrop addresses; null without a key or a match.
     */
    suspend fun fetchMovieByTitle(title: String, isSeries: Boolean): TmdbEnrichment? {
        val key = apiKey()
        if (key.isBlank() || title.isBlank()) return null
        val (name, year) = splitTitleAndYear(title)
        val results = if (isSeries) tmdbApi.searchShows(key, name, year).results else tmdbApi.searchMovies(key, name, year).results
        val best = results.firstOrNull { genreAllowed(it) } ?: return null
        return TmdbEnrichment(
            posterUrl = best.posterPath?.let { "https://image.tmdb.org/t/p/w342$it" },
            backdropUrl = best.backdropPath?.let { "https://image.tmdb.org/t/p/w1280$it" },
            overview = best.overview,
            rating = best.voteAverage?.toFloat(),
            releaseYear = (best.releaseDate ?: best.firstAirDate)?.take(4)?.takeIf { it.length == 4 },
            title = if (isSeries) best.name else best.title,
            genre = null,
            originalTitle = null,
        )
    }

    /** Marks a title whose lookup failed, compared by identity. */
    internal val NEGATIVE_META = TmdbFullMeta(emptyList(), null, null, emptyList(), emptyList(), emptyList(), null, null, emptyList(), null)

    companion object {
        /** True when any keyword contains one of the words. */
        fun hasAnyKeyword(keywords: Set<String>, vararg words: String): Boolean =
            keywords.any { keyword -> words.any { it in keyword } }

        private val titleYear = Regex("^(.*?)[\\s._\\-(\\[]*\\b((?:19|20)\\d{2})\\b.*$")

        /** "Heat (1995)" or "Heat.1995.1080p" gives ("Heat", 1995); a name without a year is kept whole. */
        fun splitTitleAndYear(raw: String): Pair<String, Int?> {
            val match = titleYear.find(raw.trim()) ?: return raw.trim() to null
            val title = match.groupValues[1].replace(Regex("[._]+"), " ").trim()
            return if (title.isEmpty()) raw.trim() to null else title to match.groupValues[2].toInt()
        }
    }
}
