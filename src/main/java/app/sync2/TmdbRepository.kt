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
     * Up to [limit] TMDB titles matching [query]: movies when [movies], else shows; the kids genre
     * rule applies. No key, or a failed request, gives an empty list.
     */
    suspend fun searchTmdb(query: String, limit: Int, movies: Boolean): List<OnlineTitle> {
        if (apiKey().isBlank() || query.isBlank()) return emptyList()
        val response = runCatching {
            if (movies) tmdbApi.searchMovies(query, apiKey()) else tmdbApi.searchTv(query, apiKey())
        }.getOrNull() ?: return emptyList()
        return response.results.filter(::genreAllowed).mapNotNull { dto ->
            val title = (dto.title ?: dto.name)?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            OnlineTitle(dto.id, title, dto.posterPath?.let { "https://image.tmdb.org/t/p/w342$it" },
                (dto.releaseDate ?: dto.firstAirDate)?.takeIf { it.length >= 4 }?.take(4), !movies)
        }.take(limit)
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
