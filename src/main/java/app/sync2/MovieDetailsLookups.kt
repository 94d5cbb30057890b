package app.sync2

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import app.catalog.ContentType
import app.catalog.Movie
import app.catalog.Playlist
import app.data.query.MovieQueryTask
import app.util.TitleFormat
import com.brivetor.app.data.local.entity.AddonEntity
import com.brivetor.app.data.local.entity.MovieEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.json.JSONObject

// What the movie details screen (app.details.MovieDetailsViewModel) asks of the playlist, TMDB,
// Cinemeta, the add-ons, the library and the trailer client.

private fun MovieEntity.toMovie() =
    Movie(id, playlistId, name, posterUrl, categoryId, streamUrl, rating, plot, genre, releaseDate, addedAtMillis)

/** The playlist's movie whose stream address (or id) is [streamUrl], or null. */
suspend fun PlaylistSyncManager.getMovie(playlistId: Long, streamUrl: String): Movie? {
    val query = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE playlistId = ? AND (streamUrl = ? OR id = ?) LIMIT 1", 3)
    query.bindLong(1, playlistId)
    query.bindString(2, streamUrl)
    query.bindString(3, streamUrl)
    return (CoroutinesRoom.execute(vodDao.__db, false, createCancellationSignal(), MovieQueryTask(vodDao, query, 7)) as MovieEntity?)?.toMovie()
}

/** The playlist's movies whose name holds [query], at most [limit]. */
@Suppress("UNCHECKED_CAST")
suspend fun PlaylistSyncManager.searchMovies(playlistId: Long, query: String, limit: Int): List<Movie> {
    val statement = RoomSQLiteQuery.acquire("SELECT * FROM movies WHERE playlistId = ? AND name LIKE '%' || ? || '%' LIMIT ?", 3)
    statement.bindLong(1, playlistId)
    statement.bindString(2, query)
    statement.bindLong(3, limit.toLong())
    return (CoroutinesRoom.execute(vodDao.__db, false, createCancellationSignal(), MovieQueryTask(vodDao, statement, 0)) as List<MovieEntity>)
        .map { it.toMovie() }
}

/** The name the movie details call [PlaylistSyncManager.hiddenKeys] by. */
suspend fun PlaylistSyncManager.getHiddenCategoryKeys(playlistId: Long, type: ContentType): Set<String> = hiddenKeys(playlistId, type)

/** Every stored playlist, in id order. */
@Suppress("UNCHECKED_CAST")
suspend fun PlaylistSyncManager.getAllPlaylists(): List<Playlist> =
    (playlistDao.getAllPlaylistsSync() as List<com.brivetor.app.data.local.entity.PlaylistEntity>).mapNotNull { getPlaylist(it.id) }

/** The TMDB id of the title with IMDb id [imdbId]; null without an API key or a match. */
suspend fun TmdbRepository.findTmdbIdByImdbId(imdbId: String, isTv: Boolean): Int? {
    if (apiKey().isBlank() || imdbId.isBlank()) return null
    val found = tmdbApi.findByImdbId(imdbId = imdbId, apiKey = apiKey(), externalSource = "imdb_id")
    return (if (isTv) found.tvResults else found.movieResults)?.firstOrNull()?.id
}

/** The TMDB id of [title], searched with [year] first and then without; an exact name match wins over the first result. */
suspend fun TmdbRepository.searchTmdbId(title: String, year: String?, isTv: Boolean): Int? {
    if (apiKey().isBlank() || title.isBlank()) return null
    val (name, parsedYear) = TmdbRepository.splitTitleAndYear(title)
    val wantedYear = year?.take(4)?.toIntOrNull() ?: parsedYear
    val type = if (isTv) "tv" else "movie"
    val results = tmdbApi.search(type, apiKey(), name, wantedYear).results.ifEmpty { tmdbApi.search(type, apiKey(), name, null).results }
    val wanted = normalizeTitle(name)
    return (results.firstOrNull { normalizeTitle(it.title ?: it.name.orEmpty()) == wanted } ?: results.firstOrNull())?.id
}

private suspend fun TmdbRepository.details(id: Int, isTv: Boolean, append: String) =
    if (isTv) tmdbApi.getShowFullDetails(id, apiKey(), append) else tmdbApi.getMovieFullDetails(id, apiKey(), append)

/** The title's own TMDB fields; null without an API key. */
suspend fun TmdbRepository.getDetails(id: Int, isTv: Boolean): TmdbTitleDetails? {
    if (apiKey().isBlank()) return null
    val dto = details(id, isTv, "")
    return TmdbTitleDetails(
        title = dto.title ?: dto.name,
        originalTitle = null,
        overview = dto.overview,
        posterUrl = dto.posterPath?.let { "https://image.tmdb.org/t/p/w500$it" },
        backdropUrl = dto.backdropPath?.let { "https://image.tmdb.org/t/p/w1280$it" },
        logoUrl = null,
        rating = dto.voteAverage?.toFloat()?.takeIf { it > 0f },
        year = (dto.releaseDate ?: dto.firstAirDate)?.take(4)?.takeIf { it.length == 4 },
    )
}

/** The title's IMDb id as TMDB gives it; null without an API key. */
suspend fun TmdbRepository.getImdbId(id: Int, isTv: Boolean): String? =
    if (apiKey().isBlank()) null else details(id, isTv, "").imdbId?.takeIf { it.isNotBlank() }

/** The YouTube key of the title's trailer, from its full details. */
suspend fun TmdbRepository.getTrailerKey(id: Int, isTv: Boolean): String? = loadFullMeta(id, isTv)?.trailerKey

/** The names TMDB gives the title besides the one searched. */
suspend fun TmdbRepository.getAlternativeTitles(id: Int, isTv: Boolean): List<String> {
    if (apiKey().isBlank()) return emptyList()
    val json = JSONObject(tmdbApi.getTitleDetails(if (isTv) "tv" else "movie", id, apiKey(), "alternative_titles").string())
    // A movie's names stand under "titles", a show's under "results".
    val titles = json.optJSONObject("alternative_titles")?.optJSONArray(if (isTv) "results" else "titles")
    return (0 until (titles?.length() ?: 0)).map { titles!!.optJSONObject(it)?.optString("title").orEmpty() }.filter { it.isNotBlank() }.distinct()
}

/** Lowercase letters and digits of the title without its year: "Heat (1995)" and "heat" give "heat". */
fun TmdbRepository.normalizeTitle(title: String): String = TitleFormat.normalize(title)

/** The longest word of the title without its year, what a playlist name search starts from. */
fun TmdbRepository.buildSearchQuery(title: String): String =
    TmdbRepository.splitTitleAndYear(title).first.split(Regex("[^\\p{L}\\p{N}]+")).maxByOrNull { it.length }.orEmpty()

/** Cinemeta's meta of the title with IMDb id [imdbId]; null when Cinemeta has none or does not answer. */
suspend fun CatalogRepository.fetchMetaInfo(imdbId: String, isSeries: Boolean): CinemetaMetaInfo? {
    val meta = runCatching { api.getMeta(if (isSeries) "series" else "movie", imdbId).meta }.getOrNull() ?: return null
    return CinemetaMetaInfo(
        imdbId = meta.id,
        name = meta.name.orEmpty(),
        posterUrl = meta.poster,
        backdropUrl = meta.background,
        logoUrl = meta.logo,
        description = meta.description,
        imdbRating = meta.imdbRating?.toFloatOrNull(),
        genres = meta.genres,
        cast = meta.cast,
        year = meta.releaseInfo?.take(4),
        isSeries = isSeries,
    )
}

/** Favourite and watched flags of the movie [streamUrl] of the current profile. */
fun LibraryRepository.observeState(playlistId: Long, streamUrl: String?): Flow<LibraryState> =
    if (streamUrl == null) flowOf(LibraryState(false, false))
    else observeItem(buildContentKey(playlistId, ItemType.MOVIE, streamUrl)).map { LibraryState(it?.isFavorite == true, it?.isWatched == true) }

/** Streams of the movie [id] (a Stremio id) from every enabled add-on that serves movies; a failing add-on is skipped. */
@Suppress("UNCHECKED_CAST")
suspend fun AddonClient.searchStreams(id: String): List<AddonStream> = withContext(Dispatchers.IO) {
    (addonStore.getEnabledAddons() as List<AddonEntity>)
        .filter { addon -> addon.types.isBlank() || addon.types.split(",").any { it == "movie" } }
        .flatMap { addon -> ensureActive(); runCatching { fetchStreams(addon, "movie", id) }.getOrDefault(emptyList()) }
}

/**
 * The playable address of the trailer of the title with IMDb id [imdbId] (a movie, else a show): its TMDB details
 * hold the trailer's video key, which the video site plays; null when there is none.
 */
suspend fun RecordClient.extract(imdbId: String): String? = runCatching {
    val movieId = tmdb.findTmdbIdByImdbId(imdbId, false)
    val isTv = movieId == null
    val id = movieId ?: tmdb.findTmdbIdByImdbId(imdbId, true) ?: return null
    val key = tmdb.getTrailerKey(id, isTv)?.takeIf { it.isNotBlank() } ?: return null
    fetchStream(key)?.videoUrl
}.getOrNull()
