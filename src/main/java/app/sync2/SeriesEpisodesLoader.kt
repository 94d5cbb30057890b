/*
 * Loads the episode list of one series by first choosing which playlist to read. Stored rows are
 * served while fresh; otherwise series info is fetched from the Xtream player API and the stored
 * rows are replaced. The work runs under a mutex keyed by playlist and series, so concurrent loads
 * of the same series wait instead of fetching twice. Failed or empty fetches set a 30-second
 * cooldown in the manager's categoryCache, during which the stored rows are returned without a
 * request, and a successful write clears it. Every path maps its rows to EpisodeItem through
 * ResultUtils.
 */
package app.sync2

import android.os.SystemClock
import android.util.Log
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.room.withTransaction
import app.catalog.Playlist
import app.catalog.XtreamPlaylist
import app.core.ValueMapper
import app.data.query.IptvQueryCallable
import app.data.query.PlaylistUrlResolver
import app.net.HttpErrorException
import app.network2.StreamUrlBuilder
import app.result.ResultUtils
import app.sync.AppHelpers
import app.util.MapUtils
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.IptvDatabase_Impl
import com.brivetor.app.data.local.entity.EpisodeEntity
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.brivetor.app.data.local.entity.SeriesEntity
import com.brivetor.app.data.remote.dto.XtreamEpisodeDto
import com.brivetor.app.data.remote.dto.XtreamSeriesInfoDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex

class SeriesEpisodesLoader(private val repository: PlaylistSyncManager, private val playlistId: Long, private val seriesId: String) {
    suspend fun load(): List<EpisodeItem> {
        var resolvedPlaylistId: Long = playlistId
        val orderedPlaylistIds: List<Long> = PlaylistSyncManager.getOrderedPlaylistIds(repository, resolvedPlaylistId)
        val requestBuilder: PlaylistUrlResolver = repository.requestBuilder
        // With zero or several ordered ids, the series rows matching seriesId are looked up and
        // the item picked by findMatchingItem supplies the playlist. With exactly one id, or no
        // match, the given playlistId stays.
        if (orderedPlaylistIds.size != 1) {
            val matchingIds: List<SeriesEntity> = requestBuilder.resolveMatchingIds(orderedPlaylistIds, seriesId)
            val match: SeriesEntity? = PlaylistSyncManager.findMatchingItem(repository, orderedPlaylistIds, matchingIds, ValueMapper(21))
            if (match != null) {
                resolvedPlaylistId = match.playlistId
            }
        }
        // The key looks like "7|XTREAM_EPISODES|123", so loads for other series or playlists do
        // not block each other.
        val lock: Mutex = PlaylistSyncManager.getLockFor(repository, resolvedPlaylistId.toString() + "|XTREAM_EPISODES|" + seriesId)
        // The unlock in the finally block releases the lock on every return and on exceptions.
        lock.lock(null)
        try {
            // Season-then-episode ordering keeps the stored list in viewing order.
            val query: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM episodes WHERE playlistId = ? AND seriesId = ? ORDER BY seasonNumber ASC, episodeNumber ASC", 2)
            query.bindLong(1, resolvedPlaylistId)
            query.bindString(2, seriesId)
            val signal = DBUtil.createCancellationSignal()
            @Suppress("UNCHECKED_CAST")
            val cached: List<EpisodeEntity> = CoroutinesRoom.execute(requestBuilder.db as IptvDatabase_Impl, false, signal, IptvQueryCallable(requestBuilder, query, 1)) as List<EpisodeEntity>
            if (cached.isNotEmpty()) {
                // Freshness is judged by the newest row alone, so one recent row keeps the whole
                // stored list in use.
                val latestFetchedAt: Long = cached.maxOf { it.fetchedAtMillis }
                // Stored episodes are served as long as they are younger than six hours.
                if (latestFetchedAt > System.currentTimeMillis() - 21600000L) {
                    return cached.map { ResultUtils.toEpisodeItem(it) }
                }
            }
            val rawPlaylist: PlaylistEntity? = repository.channelDao.getPlaylistById(resolvedPlaylistId)
            val playlist: Playlist? = if (rawPlaylist != null) ResultUtils.toPlaylist(rawPlaylist) else null
            // A missing or non-Xtream playlist returns the stored rows even when they are stale,
            // possibly as an empty list.
            if (playlist !is XtreamPlaylist) {
                return cached.map { ResultUtils.toEpisodeItem(it) }
            }
            val cooldownKey = "" + resolvedPlaylistId + "|" + seriesId
            // Only ids made entirely of digits with at least one non-zero digit are fetched. "",
            // "0", "00" or "12a" skip the network and fall through to the stored rows.
            if (seriesId.isNotEmpty() && seriesId.all { it in '0'..'9' } && seriesId.any { it != '0' }) {
                // elapsedRealtime is monotonic, so cooldown deadlines do not shift when the wall
                // clock changes.
                val nowMs: Long = SystemClock.elapsedRealtime()
                // A missing key counts as 0, which means no cooldown is active.
                if (nowMs < (repository.categoryCache.get(cooldownKey) ?: 0L)) {
                    return cached.map { ResultUtils.toEpisodeItem(it) }
                }
                val builder = StreamUrlBuilder(playlist)
                // runCatching captures every throwable, including cancellation, which is why
                // cancellation is rethrown below instead of being treated as a failed fetch.
                val infoResult: Result<XtreamSeriesInfoDto> = runCatching<XtreamSeriesInfoDto>({
                    return@runCatching repository.xtreamApi.getSeriesInfo(builder.buildPlayerApiUrl("get_series_info", MapUtils.singletonMap(Pair("series_id", seriesId))))
                })
                val error: Throwable? = infoResult.exceptionOrNull()
                if (error != null) {
                    if (error is CancellationException) {
                        throw error
                    }
                    Log.w("M3ufyEpisodes", "series info failed for " + seriesId + " on playlist " + resolvedPlaylistId + ": " + error.javaClass.simpleName + " " + error.message)
                    // HTTP errors also pass the status code and this playlist's stored expiry note
                    // to providerAlerts.
                    if (error is HttpErrorException) {
                        repository.providerAlerts.recordExpiryNote(playlist.displayName, error.code, resolvedPlaylistId, repository.preferences.prefs.getString("playlist_expiry_note_" + resolvedPlaylistId, null))
                    }
                }
                val info: XtreamSeriesInfoDto? = infoResult.getOrNull()
                if (info == null) {
                    // Hold off further series info requests for 30 seconds.
                    repository.categoryCache.put(cooldownKey, SystemClock.elapsedRealtime() + 30000L)
                    return cached.map { ResultUtils.toEpisodeItem(it) }
                }
                // A response without an episodes map is treated as empty, which leads to the
                // cooldown below.
                val bySeason: Map<String, List<XtreamEpisodeDto>> = info.episodes ?: emptyMap()
                val entities = ArrayList<EpisodeEntity>()
                val it: Iterator<Map.Entry<String, List<XtreamEpisodeDto>>> = bySeason.entries.iterator()
                while (it.hasNext()) {
                    val entry: Map.Entry<String, List<XtreamEpisodeDto>> = it.next()
                    // Season keys that are not numbers are stored as season 0.
                    val seasonNumber: Int = entry.key.toIntOrNull() ?: 0
                    val collection: Iterable<XtreamEpisodeDto> = entry.value
                    val mapped = ArrayList<EpisodeEntity>()
                    val it2: Iterator<XtreamEpisodeDto> = collection.iterator()
                    while (it2.hasNext()) {
                        mapped.add(AppHelpers.toEpisodeEntity(it2.next(), resolvedPlaylistId, seriesId, seasonNumber, builder))
                    }
                    entities.addAll(mapped)
                }
                val withStamp = ArrayList<EpisodeEntity>()
                val it3: Iterator<EpisodeEntity> = entities.iterator()
                while (it3.hasNext()) {
                    // Each entity is stamped with the current time; this is the value the
                    // freshness check compares on later loads.
                    withStamp.add(it3.next().copy(fetchedAtMillis = System.currentTimeMillis()))
                }
                if (withStamp.isNotEmpty()) {
                    val database: IptvDatabase = repository.database
                    // The stamped list is handed to EpisodeReplaceTransaction, which runs inside
                    // one database transaction.
                    database.withTransaction(EpisodeReplaceTransaction(repository, resolvedPlaylistId, seriesId, withStamp))
                    // A successful write ends any cooldown, so the next stale check may fetch
                    // again.
                    repository.categoryCache.remove(cooldownKey)
                    return withStamp.map { ResultUtils.toEpisodeItem(it) }
                }
                // A response with no episodes sets the same 30-second cooldown as a failed
                // request.
                repository.categoryCache.put(cooldownKey, SystemClock.elapsedRealtime() + 30000L)
            }
            // Reached for ineligible series ids or after an empty response, returning whatever is
            // stored.
            return cached.map { ResultUtils.toEpisodeItem(it) }
        } finally {
            lock.unlock(null)
        }
    }
}
