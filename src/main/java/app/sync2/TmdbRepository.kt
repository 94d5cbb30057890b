package app.sync2

import app.core.AppPreferences
import app.network2.TmdbApi
import com.brivetor.app.data.remote.dto.TmdbResultDto
import app.util.LibraryStateKeys
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

/** TMDB metadata of a title: its full details ([loadFullMeta]), cached per type and id while the app runs. */
class TmdbRepository(internal val tmdbApi: TmdbApi, internal val appPreferences: AppPreferences) {
    /** Full details by "movie:<id>" or "tv:<id>"; a failed lookup holds [NEGATIVE_META]. */
    internal val searchCache = ConcurrentHashMap<String, TmdbFullMeta>()

    /** People's details with their credits by TMDB person id ([PersonCreditsLoader]), kept while the app runs. */
    internal val personCache = ConcurrentHashMap<Int, PersonDetail>()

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
            tmdbApi.search(if (movies) "movie" else "tv", apiKey(), query, null)
        }.getOrNull() ?: return emptyList()
        return response.results.filter(::genreAllowed).mapNotNull { dto ->
            val title = (dto.title ?: dto.name)?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            OnlineTitle(dto.id, title, dto.posterPath?.let { "https://image.tmdb.org/t/p/w342$it" },
                (dto.releaseDate ?: dto.firstAirDate)?.takeIf { it.length >= 4 }?.take(4), !movies)
        }.take(limit)
    }

    /**
     * The first match of a title that the profile may see ("Heat (1995)" searches "Heat" of 1995), with its
     * poster and backdrop addresses; null without a key or a match.
     */
    suspend fun fetchMovieByTitle(title: String, isSeries: Boolean): TmdbEnrichment? {
        val key = apiKey()
        if (key.isBlank() || title.isBlank()) return null
        val (name, year) = splitTitleAndYear(title)
        val results = tmdbApi.search(if (isSeries) "tv" else "movie", key, name, year).results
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

    /** TV details by TMDB id and season listings by "id:season", kept while the app runs. */
    private val tvCache = ConcurrentHashMap<Int, TmdbTvDetails>()
    private val seasonCache = ConcurrentHashMap<String, Map<Pair<Int, Int>, TmdbEpisodeMeta>>()

    /** The show's details when [tvDetails] already loaded them, without a request. */
    fun cachedTvDetails(tmdbId: Int): TmdbTvDetails? = tvCache[tmdbId]

    fun cachedLogoUrl(tmdbId: Int): String? = tvCache[tmdbId]?.logoUrl

    /** The show's details, its IMDB id and logo in one request; null without an API key. Errors propagate. */
    suspend fun tvDetails(tmdbId: Int): TmdbTvDetails? {
        tvCache[tmdbId]?.let { return it }
        if (apiKey().isBlank()) return null
        val json = JSONObject(tmdbApi.getShowDetails(tmdbId, apiKey(), "external_ids,images", "en,null").string())
        val genres = json.optJSONArray("genres")?.let { list -> (0 until list.length()).mapNotNull { list.optJSONObject(it)?.text("name") } }
        val details = TmdbTvDetails(
            name = json.text("name"),
            posterUrl = json.text("poster_path")?.let { "https://image.tmdb.org/t/p/w500$it" },
            backdropUrl = json.text("backdrop_path")?.let { "https://image.tmdb.org/t/p/w1280$it" },
            overview = json.text("overview"),
            genres = genres?.takeIf { it.isNotEmpty() }?.joinToString(", "),
            rating = json.optDouble("vote_average", 0.0).toFloat().takeIf { it > 0f },
            year = json.text("first_air_date")?.take(4)?.takeIf { it.length == 4 },
            imdbId = json.optJSONObject("external_ids")?.text("imdb_id"),
            logoUrl = json.optJSONObject("images")?.optJSONArray("logos")?.optJSONObject(0)?.text("file_path")
                ?.let { "https://image.tmdb.org/t/p/w500$it" },
        )
        tvCache[tmdbId] = details
        return details
    }

    suspend fun logoUrl(tmdbId: Int): String? = tvDetails(tmdbId)?.logoUrl

    /** The show's IMDB id; with [fetch] false only what is already cached. */
    suspend fun imdbIdForTv(tmdbId: Int, fetch: Boolean): String? =
        (if (fetch) tvDetails(tmdbId) else tvCache[tmdbId])?.imdbId

    /** A season's episodes keyed by (season, episode); empty without an API key. Errors, such as a missing season, propagate. */
    suspend fun seasonEpisodes(tmdbId: Int, season: Int): Map<Pair<Int, Int>, TmdbEpisodeMeta> {
        seasonCache["$tmdbId:$season"]?.let { return it }
        if (apiKey().isBlank()) return emptyMap()
        val episodes = JSONObject(tmdbApi.getSeason(tmdbId, season, apiKey()).string()).optJSONArray("episodes")
        val result = LinkedHashMap<Pair<Int, Int>, TmdbEpisodeMeta>()
        for (i in 0 until (episodes?.length() ?: 0)) {
            val episode = episodes!!.optJSONObject(i) ?: continue
            val number = episode.optInt("episode_number", -1).takeIf { it >= 0 } ?: continue
            result[episode.optInt("season_number", season) to number] = TmdbEpisodeMeta(
                name = episode.text("name"),
                thumbnailUrl = episode.text("still_path")?.let { "https://image.tmdb.org/t/p/w300$it" },
                summary = episode.text("overview"),
                airDate = episode.text("air_date"),
                rating = episode.optDouble("vote_average", 0.0).toFloat().takeIf { it > 0f },
                durationSecs = episode.optInt("runtime", 0).takeIf { it > 0 }?.let { it * 60 },
            )
        }
        seasonCache["$tmdbId:$season"] = result
        return result
    }

    /** The longest word of the cleaned title, what a playlist name search starts from. */
    fun searchQueryFor(name: String): String {
        val clean = LibraryStateKeys.searchName(name)
        return clean.split(' ').maxByOrNull { it.length } ?: clean
    }

    private fun JSONObject.text(key: String): String? = if (isNull(key)) null else optString(key).takeIf { it.isNotBlank() }

    companion object {
        /** True when any keyword contains one of the words. */
        fun hasAnyKeyword(keywords: Set<String>, vararg words: String): Boolean =
            keywords.any { keyword -> words.any { it in keyword } }

        /** Lowercase letters and digits of the cleaned title: "EN - Breaking.Bad (2008)" gives "breakingbad". */
        fun normalizeTitle(name: String): String =
            LibraryStateKeys.searchName(name).lowercase().filter { it.isLetterOrDigit() }

        private val titleYear = Regex("^(.*?)[\\s._\\-(\\[]*\\b((?:19|20)\\d{2})\\b.*$")

        /** "Heat (1995)" or "Heat.1995.1080p" gives ("Heat", 1995); a name without a year is kept whole. */
        fun splitTitleAndYear(raw: String): Pair<String, Int?> {
            val match = titleYear.find(raw.trim()) ?: return raw.trim() to null
            val title = match.groupValues[1].replace(Regex("[._]+"), " ").trim()
            return if (title.isEmpty()) raw.trim() to null else title to match.groupValues[2].toInt()
        }
    }
}
