package app.player2

import androidx.sqlite.db.SimpleSQLiteQuery
import app.catalog.Category
import app.catalog.Channel
import app.catalog.EpgProgram
import app.catalog.Episode
import app.playlist.PlaylistRepository
import app.recording.SmbRecordingStorage
import app.sync2.AddonClient
import app.sync2.AddonStream
import app.sync2.AddonStreamFetcher
import app.sync2.ItemType
import app.sync2.LibraryRepository
import app.sync2.TvmazeShowResolver
import com.brivetor.app.data.local.entity.EpisodeEntity
import com.brivetor.app.data.remote.dto.TvmazeShowDto
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/*
 * What the player view model asks of the playlist, EPG, add-on, library, TVmaze and share
 * sources, under the names it asks by, each answered from the sources' own data.
 */

/** Series details as the player shows them. */
data class SeriesInfo(val title: String, val plot: String?, val releaseDate: String?)

fun EpisodeEntity.toEpisode() = Episode(id, playlistId, seriesId, seasonNumber, episodeNumber, title, streamUrl, plot, thumbnailUrl, durationSecs, rating, airDate)

/** The URL a live channel plays from, or null when it has none. */
fun PlaylistRepository.streamUrl(channel: Channel): String? = channel.streamUrl.ifBlank { null }

/** One episode of the playlist by its id. */
suspend fun PlaylistRepository.getEpisode(playlistId: Long, episodeId: String): Episode? = withContext(Dispatchers.IO) {
    val query = SimpleSQLiteQuery("SELECT seriesId FROM episodes WHERE playlistId = ? AND id = ?", arrayOf<Any>(playlistId, episodeId))
    val seriesId = database.query(query).use { if (it.moveToFirst()) it.getString(0) else null } ?: return@withContext null
    getEpisodes(playlistId, seriesId).firstOrNull { it.id == episodeId }
}

/** The episodes of a series, in season and episode order. */
suspend fun PlaylistRepository.getEpisodes(playlistId: Long, seriesId: String): List<Episode> =
    database.episodeDao().getEpisodes(playlistId, seriesId).map { it.toEpisode() }

suspend fun PlaylistRepository.seriesEpisodes(playlistId: Long, seriesId: String): List<Episode> = getEpisodes(playlistId, seriesId)

suspend fun PlaylistRepository.getSeriesInfo(playlistId: Long, seriesId: String): SeriesInfo? =
    database.seriesDao().getSeriesById(playlistId, seriesId)?.let { SeriesInfo(it.name, it.plot, it.releaseDate) }

/** An episode picked from the episode list by its id. */
suspend fun PlaylistRepository.getEpisodeInfo(playlistId: Long, episodeId: String): Episode? = getEpisode(playlistId, episodeId)

/** The playlist's live categories, adult ones left out while they are locked. */
fun PlaylistRepository.categoriesFlow(playlistId: Long): Flow<List<Category>> =
    observeCategories(playlistId, app.catalog.ContentType.LIVE, false)

/** The live channels of the playlist in [categories] (all of them when the list is empty). */
suspend fun PlaylistRepository.getChannels(playlistId: Long, categories: List<Category>): List<Channel> {
    val ids = categories.map { it.id }.toSet()
    return observeLiveChannels(playlistId, null).first().filter { ids.isEmpty() || it.categoryId in ids }
}

/** The last four characters of an episode's stream file name, which pick its source. */
val Episode.streamKey: String? get() = streamUrl.substringAfterLast('/').substringBeforeLast('.').ifBlank { null }

val EpgProgram.startTime: Long get() = startTimeMillis

/** Streams of a title from every enabled add-on. */
suspend fun AddonClient.getStreams(imdbId: String, isSeries: Boolean, season: Int?, episode: Int?): List<AddonStream> =
    withContext(Dispatchers.IO) { AddonStreamFetcher(this@getStreams, addonStore)(imdbId, isSeries, season, episode) }

/** The stream the viewer picked last time (by label), else the first one. */
fun AddonClient.selectSource(preferred: String?, streams: List<AddonStream>): AddonStream? =
    streams.firstOrNull { preferred != null && it.label == preferred } ?: streams.firstOrNull()

val AddonStream.name: String get() = addonName

fun LibraryRepository.continueWatchingKey(playlistId: Long, type: ItemType, contentId: String): String =
    buildContentKey(playlistId, type, contentId)

/** Takes a finished title off the library's continue-watching row. */
suspend fun LibraryRepository.removeContinueWatching(contentKey: String) = clearIfUnwatched(contentKey)

private val tvmazeShows = ConcurrentHashMap<Int, TvmazeShowDto>()

/** The TVmaze id of the show best matching [title]; the show's details are kept for the calls below. */
suspend fun TvmazeShowResolver.findShowId(title: String, year: String?, isSeries: Boolean): Int? {
    val results = tvmazeApi.searchShows(title.trim(), appPreferences.getTvmazeApiKey()).mapNotNull { it.show }
    val show = results.firstOrNull { year != null && it.premiered?.startsWith(year) == true } ?: results.firstOrNull()
    val id = show?.id ?: return null
    tvmazeShows[id] = show
    return id
}

suspend fun TvmazeShowResolver.fetchShowImage(title: String, isSeries: Boolean, year: String?): String? {
    val id = findShowId(title, year, isSeries) ?: return null
    return tvmazeShows[id]?.image?.let { it.original ?: it.medium }
}

/** The show's summary as plain text (HTML stripped when [plain]). */
fun TvmazeShowResolver.fetchShowSummary(showId: Int, plain: Boolean): String? {
    val summary = tvmazeShows[showId]?.summary ?: return null
    return if (plain) stripHtml(summary) else summary
}

/** mpv cannot open what only this app's own data sources read: SMB shares and SAF documents. */
fun SmbRecordingStorage.isUnsupportedByMpv(url: String): Boolean =
    SmbRecordingStorage.isSmbUri(url) || url.startsWith("content://")
