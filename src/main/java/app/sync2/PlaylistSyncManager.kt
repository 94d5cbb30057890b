package app.sync2

import kotlinx.coroutines.flow.first
import android.util.JsonReader
import app.catalog.Category
import app.catalog.Channel
import app.catalog.ContentType
import app.catalog.Enigma2Playlist
import app.catalog.Episode
import app.catalog.M3uPlaylist
import app.catalog.Playlist
import app.catalog.Series
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.data.query.CategoryDao
import app.data.query.ChannelDao
import app.data.query.EpgChannelDao
import app.data.query.GroupPrefDao
import app.data.query.MovieDao
import app.data.query.PlaylistDao
import app.epg.M3uParser
import app.catalog.SyncProgress
import app.player2.getEpisode
import app.network2.ChannelLoader
import app.network2.DeviceApi
import app.network2.Enigma2Client
import app.network2.StalkerApi
import app.network2.StalkerVodItem
import app.network2.StreamUrlBuilder
import app.network2.XtreamApi
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.local.entity.PlaylistEntity
import com.brivetor.app.data.local.entity.CategoryEntity
import com.brivetor.app.data.local.entity.ChannelEntity
import com.brivetor.app.data.local.entity.EpisodeEntity
import com.brivetor.app.data.local.entity.MovieEntity
import com.brivetor.app.data.local.entity.SeriesEntity
import com.brivetor.app.data.remote.dto.XtreamCategoryDto
import com.brivetor.app.data.remote.dto.XtreamLiveStreamDto
import com.brivetor.app.data.remote.dto.XtreamSeriesDto
import com.brivetor.app.data.remote.dto.XtreamVodStreamDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import org.json.JSONObject
import java.io.StringReader
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import androidx.room.withTransaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import androidx.room.CoroutinesRoom
import java.util.concurrent.Callable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import repository.HostRotation
import support.SourceFetcher

/**
 * Syncs a provider's playlist into the database: an Xtream panel, an M3U list, a Stalker portal or
 * an Enigma2 receiver. Each refresh replaces the playlist's categories, live channels, movies and
 * series with what the provider lists now. The DI builds one for the app.
 */
class PlaylistSyncManager internal constructor(
    /** The DI's ProfileRepository; typed as such once app.sync2.ProfileRepository builds. */
    val profileRepository: Any,
    val database: IptvDatabase,
    val xtreamApi: XtreamApi,
    val sourceFetcher: SourceFetcher,
    /** The DI's HttpSourceClient: the Enigma2 receiver client that [runEnigma2Refresh] reads through. */
    val httpSourceClient: Enigma2Client,
    val playlistDao: PlaylistDao,
    val channelQueryDao: ChannelDao,
    val epgChannelDao: EpgChannelDao,
    val categoryDao: CategoryDao,
    val vodDao: MovieDao,
    val groupPrefDao: GroupPrefDao,
    val preferences: AppPreferences,
    val hostRotation: HostRotation,
    internal val providerAlertManager: ProviderAlertManager,
    val stalkerApi: StalkerApi,
    val appScope: CoroutineScope,
    val backendApi: DeviceApi,
    val deviceIdentity: DeviceIdentity,
    val moshi: Moshi,
) {
    private val playlistLocks = ConcurrentHashMap<Long, Mutex>()

    /** Progress of a receiver import (bouquets read of all), set through ContentFlowFunction. */
    val _syncStatus = MutableStateFlow<SyncProgress?>(null)

    /** Runs one sync of a playlist on the IO threads; two syncs of the same playlist never overlap. */
    suspend fun runForPlaylist(playlistId: Long, sync: suspend () -> Unit) {
        val lock = playlistLocks.getOrPut(playlistId) { Mutex() }
        loadStatus.update { it + (playlistId to PlaylistLoadState.Loading) }
        try {
            lock.withLock { withContext(Dispatchers.IO) { sync() } }
        } finally {
            loadStatus.update { it + (playlistId to PlaylistLoadState.Done) }
        }
    }

    private val loadStatus = MutableStateFlow<PlaylistLoadStatus>(emptyMap())

    /** The load state of each playlist synced in this process: Loading while runForPlaylist runs it. */
    val status: StateFlow<PlaylistLoadStatus> = loadStatus.asStateFlow()

    /** The import progress, as the start screen combines it. */
    val changes: StateFlow<SyncProgress?> get() = _syncStatus

    /** The stored playlists, read again whenever the playlists table changes. */
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    val playlists: Flow<List<Playlist>> =
        CoroutinesRoom.createFlow(database, false, arrayOf("playlists"), Callable { Unit }).mapLatest { playlistsFor() }

    /**
     * Keeps the stored playlists in step with the paired sources (server id, type): a playlist linked
     * to a server source that the pairing no longer lists is removed. Returns how many were removed.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun removeUnlistedPlaylists(sources: List<Pair<Long, String>>): Int {
        val listed = sources.mapTo(HashSet()) { it.first }
        val gone = (playlistDao.getAllPlaylistsSync() as List<com.brivetor.app.data.local.entity.PlaylistEntity>)
            .filter { it.serverSourceId != null && it.serverSourceId !in listed }
        // In a Room transaction, so the observers of the playlists table hear of the removal.
        database.withTransaction {
            gone.forEach { database.openHelper.writableDatabase.execSQL("DELETE FROM playlists WHERE id = ?", arrayOf<Any>(it.id)) }
        }
        return gone.size
    }

    /**
     * Removes a playlist with its categories, channels, movies, series and episodes (the steps of PlaylistDeleteJob).
     * Its source is marked deleted so that pairing does not add it back; with [deleteStored] the paired server's copy is
     * deleted too, a failure there never stopping the local purge.
     */
    suspend fun deletePlaylist(playlistId: Long, deleteStored: Boolean) {
        val row = playlistDao.getPlaylistById(playlistId) as PlaylistEntity?
        getPlaylist(playlistId)?.let { preferences.markSourceDeleted(app.guide.AppUtils2.playlistKey(it)) }
        val serverSourceId = row?.serverSourceId
        if (deleteStored && serverSourceId != null) {
            runCatching { backendApi.deleteSource(com.brivetor.app.data.remote.dto.DeviceSourceDeleteRequest(deviceIdentity.deviceId, serverSourceId)) }
        }
        preferences.setExtraActivePlaylistIds(LinkedHashSet(preferences.getExtraActivePlaylistIds() - playlistId))
        // Under the playlist's sync lock: a running sync stores its rows first, so none come back after the purge.
        playlistLocks.getOrPut(playlistId) { Mutex() }.withLock {
            database.withTransaction {
                for (table in listOf("categories", "channels", "movies", "series", "episodes")) {
                    database.openHelper.writableDatabase.execSQL("DELETE FROM $table WHERE playlistId = ?", arrayOf<Any>(playlistId))
                }
                database.openHelper.writableDatabase.execSQL("DELETE FROM playlists WHERE id = ?", arrayOf<Any>(playlistId))
            }
        }
    }

    /** Syncs a playlist through its provider addresses (PlaylistFailover); the failure is returned, not thrown. */
    @JvmName("syncPlaylist")
    suspend fun syncPlaylist(playlist: Playlist): Result<Unit> = runCatching { PlaylistFailover(this, playlist).invoke(appScope) }

    /** Every stored playlist, in id order. */
    @Suppress("UNCHECKED_CAST")
    suspend fun playlistsFor(): List<Playlist> =
        (playlistDao.getAllPlaylistsSync() as List<com.brivetor.app.data.local.entity.PlaylistEntity>).mapNotNull { getPlaylist(it.id) }

    /** The channels of [keys] ("playlistId|channelId") that belong to [playlistId], in the keys' order. */
    suspend fun updateChannelOrder(playlistId: Long, keys: List<String>): List<Channel> {
        val ids = keys.filter { it.substringBefore('|') == playlistId.toString() }.map { it.substringAfter('|') }
        val byId = channelQueryDao.getChannelsByIds(playlistId, ids).associateBy { it.id }
        return ids.mapNotNull { byId[it]?.toChannel() }
    }

    /** The name the playlist's provider addresses are rotated under. */
    fun playlistName(playlist: Playlist): String = playlist.displayName

    /** Logs in to the panel, then reads its categories, live streams, movies and series. */
    suspend fun runXtreamRefresh(playlist: XtreamPlaylist) {
        val urls = StreamUrlBuilder(playlist)
        val user = xtreamApi.authenticate(urls.authUrl()).userInfo
        if (user?.auth != 1) throw IOException("The panel refused the login of ${playlist.username}.")
        if (user.status.equals("Expired", ignoreCase = true)) {
            providerAlertManager.showAlertIfNeeded(
                ProviderAlert(playlist.id, playlist.displayName, ConnectionError.EXPIRED, user.expDate),
            )
        }
        suspend fun categories(action: String, type: ContentType) =
            readList(urls.buildPlayerApiUrl(action), XtreamCategoryDto::class.java)
                .map { CategoryEntity(it.categoryId, playlist.id, it.categoryName, type.name) }

        val liveCategories = categories("get_live_categories", ContentType.LIVE)
        val otherCategories = categories("get_vod_categories", ContentType.MOVIE) +
            categories("get_series_categories", ContentType.SERIES)
        val liveMapper = StreamEntityMapper(playlist.id, urls, 0)
        val channels = readList(urls.buildPlayerApiUrl("get_live_streams"), XtreamLiveStreamDto::class.java)
            .mapNotNull { liveMapper(it) as ChannelEntity? }
        val movieMapper = StreamEntityMapper(playlist.id, urls, 1)
        val movies = readList(urls.buildPlayerApiUrl("get_vod_streams"), XtreamVodStreamDto::class.java)
            .mapNotNull { movieMapper(it) as MovieEntity? }
        val series = readList(urls.buildPlayerApiUrl("get_series"), XtreamSeriesDto::class.java)
            .mapNotNull { it.toEntity(playlist.id) }
        store(playlist.id, liveCategories, channels, otherCategories, movies, series)
    }

    /** Downloads the list and stores its channels, one category a group. */
    suspend fun runM3uRefresh(playlist: M3uPlaylist) {
        val entries = sourceFetcher.fetch(playlist.url) { M3uParser(it).parse() }
        channelSyncAction(this, playlist.id, entries)
    }

    /** Reads the portal's genres and channels, then its movie and series categories page by page. */
    suspend fun runStalkerRefresh(playlist: StalkerPlaylist) {
        val token = stalkerApi.getToken(playlist) ?: throw IOException("The portal refused the handshake.")
        val liveCategories = stalkerApi.getGenres(playlist)
            .map { CategoryEntity(it.id, playlist.id, it.name, ContentType.LIVE.name) }
        val raw = stalkerApi.sendRequest(playlist, "type=itv&action=get_all_channels", token)
            ?: throw IOException("The portal did not list its channels.")
        val channels = readStalkerChannels(raw).map {
            ChannelEntity(
                id = it.id, playlistId = playlist.id, name = it.name, logoUrl = it.logo, categoryId = it.category,
                streamUrl = it.command, epgChannelId = it.id, providerLogoUrl = it.logo, hasArchive = it.hasCatchup,
                archiveDurationDays = it.catchupDays, number = it.number,
            )
        }
        val otherCategories = ArrayList<CategoryEntity>()
        val movies = ArrayList<MovieEntity>()
        val series = ArrayList<SeriesEntity>()
        for (category in stalkerApi.getVodCategories(playlist)) {
            otherCategories += CategoryEntity(category.id, playlist.id, category.name, ContentType.MOVIE.name)
            stalkerItems(playlist, "vod", category.id).mapTo(movies) {
                MovieEntity(it.id, playlist.id, it.name, it.logo, category.id, it.command, it.rating, it.description, null, it.year)
            }
        }
        for (category in stalkerApi.getSeriesCategories(playlist)) {
            otherCategories += CategoryEntity(category.id, playlist.id, category.name, ContentType.SERIES.name)
            stalkerItems(playlist, "series", category.id).mapTo(series) {
                SeriesEntity(it.id, playlist.id, it.name, it.logo, category.id, it.rating, it.description, null, it.year)
            }
        }
        store(playlist.id, liveCategories, channels, otherCategories, movies, series)
    }

    /** Reads the receiver's TV bouquets and their services through [httpSourceClient]; each bouquet is a live category. */
    suspend fun runEnigma2Refresh(playlist: Enigma2Playlist) = coroutineScope {
        val loaded = ChannelLoader(playlist, httpSourceClient, ContentFlowFunction(this@PlaylistSyncManager, 6)).load(this)
        store(playlist.id, loaded.categories, loaded.channels, emptyList(), null, null)
    }

    /** Every item of one category, page after page until the portal's total is read. */
    private suspend fun stalkerItems(playlist: StalkerPlaylist, type: String, categoryId: String): List<StalkerVodItem> {
        val items = ArrayList<StalkerVodItem>()
        var page = 1
        while (true) {
            val result = stalkerApi.getItemsPage(playlist, type, categoryId, page++)
            items += result.items
            if (result.items.isEmpty() || items.size >= result.total) return items
        }
    }

    private fun readStalkerChannels(raw: String): List<app.network2.StalkerChannel> {
        val channels = ArrayList<app.network2.StalkerChannel>()
        JsonReader(StringReader(raw)).use { reader ->
            reader.beginObject()
            while (reader.hasNext()) {
                if (reader.nextName() != "js") { reader.skipValue(); continue }
                reader.beginObject()
                while (reader.hasNext()) {
                    if (reader.nextName() != "data") { reader.skipValue(); continue }
                    reader.beginArray()
                    while (reader.hasNext()) stalkerApi.parseChannel(reader, channels.size)?.let(channels::add)
                    reader.endArray()
                }
                reader.endObject()
            }
        }
        return channels
    }

    private suspend fun <T> readList(url: String, type: Class<T>): List<T> {
        val adapter = moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, type))
        return xtreamApi.openSource(url).use { adapter.fromJson(it.source()) }.orEmpty()
    }

    /**
     * Replaces the playlist's rows. The live part goes through [LiveChannelsSaver]; movies and
     * series, when the source has them (null leaves them as they are), are replaced in one transaction.
     */
    private suspend fun store(
        playlistId: Long,
        liveCategories: List<CategoryEntity>,
        channels: List<ChannelEntity>,
        otherCategories: List<CategoryEntity>,
        movies: List<MovieEntity>?,
        series: List<SeriesEntity>?,
    ) {
        LiveChannelsSaver(this)(playlistId, liveCategories)
        channels.chunked(2000).forEach { channelQueryDao.insertChannels(it) }
        if (movies == null || series == null) return
        database.withTransaction {
            categoryDao.deleteByContentType(playlistId, ContentType.MOVIE.name)
            categoryDao.deleteByContentType(playlistId, ContentType.SERIES.name)
            categoryDao.insertAll(otherCategories)
            vodDao.clearAll(playlistId)
            vodDao.insertAll(movies)
            database.seriesDao().clearAll(playlistId)
            database.seriesDao().insertAll(series)
        }
    }

    /** The import progress as the login screen reads it. */
    val syncStatusReadOnly: kotlinx.coroutines.flow.StateFlow<SyncProgress?> get() = _syncStatus

    /** The stored playlist as the screens use it, the columns read back as PlaylistSaveAction writes them; null when no row has the id. */
    suspend fun getPlaylist(id: Long): Playlist? {
        val row = playlistDao.getPlaylistById(id) as com.brivetor.app.data.local.entity.PlaylistEntity? ?: return null
        return when (row.sourceType) {
            "XTREAM" -> XtreamPlaylist(row.id, row.displayName, row.serverUrl.orEmpty(), row.username.orEmpty(), row.password.orEmpty())
            "M3U" -> M3uPlaylist(row.id, row.displayName, row.m3uUrl.orEmpty())
            "STALKER" -> StalkerPlaylist(row.id, row.displayName, row.serverUrl.orEmpty(), row.username.orEmpty())
            "ENIGMA2" -> {
                // m3uUrl holds "port;standby=flag", e.g. "8001;standby=true".
                val packed = row.m3uUrl.orEmpty()
                Enigma2Playlist(row.id, row.displayName, row.serverUrl.orEmpty(), packed.substringBefore(';').toIntOrNull() ?: 8001,
                    packed.substringAfter("standby=", "false").toBoolean())
            }
            else -> null
        }
    }

    /** The playlist's series whose name holds [query], at most [limit]. */
    suspend fun searchSeries(playlistId: Long, query: String, limit: Int): List<Series> =
        database.seriesDao().searchByName(playlistId, query, limit).map {
            Series(it.id, it.playlistId, it.name, it.posterUrl, it.categoryId, it.rating, it.plot, it.genre, it.releaseDate, it.addedAtMillis)
        }

    /** The stored episodes of a series, in season and episode order. */
    suspend fun getEpisodes(playlistId: Long, seriesId: String): List<Episode> =
        database.episodeDao().getEpisodes(playlistId, seriesId).map {
            Episode(it.id, it.playlistId, it.seriesId, it.seasonNumber, it.episodeNumber, it.title, it.streamUrl, it.plot,
                it.thumbnailUrl, it.durationSecs, it.rating, it.airDate)
        }

    /** "playlistId|categoryId" of each category of [type] that the current profile hides. */
    suspend fun hiddenKeys(playlistId: Long, type: ContentType): Set<String> =
        groupPrefDao.getByCategory((profileRepository as ProfileRepository).getCurrentProfileId(), playlistId, type.name)
            .filter { it.hidden }.map { "${it.playlistId}|${it.categoryId}" }.toSet()

    /** An Xtream series' get_series_info answer; null for other playlists. */
    private suspend fun xtreamSeriesInfo(playlistId: Long, seriesId: String): Pair<XtreamPlaylist, JSONObject>? {
        val playlist = getPlaylist(playlistId) as? XtreamPlaylist ?: return null
        val url = StreamUrlBuilder(playlist).buildPlayerApiUrl("get_series_info", mapOf("series_id" to seriesId))
        return playlist to withContext(Dispatchers.IO) { JSONObject(xtreamApi.openSource(url).string()) }
    }

    /** Fetches an Xtream series' episodes and stores them over the old rows; other playlists keep what is stored. */
    suspend fun refreshSeriesInfo(playlistId: Long, seriesId: String) {
        val (playlist, info) = xtreamSeriesInfo(playlistId, seriesId) ?: return
        val urls = StreamUrlBuilder(playlist)
        val now = System.currentTimeMillis()
        // "episodes" maps season numbers to lists; a panel without episodes sends an empty array.
        val seasons = info.optJSONObject("episodes") ?: return
        val rows = ArrayList<EpisodeEntity>()
        for (key in seasons.keys()) {
            val episodes = seasons.optJSONArray(key) ?: continue
            for (i in 0 until episodes.length()) {
                val episode = episodes.optJSONObject(i) ?: continue
                val id = episode.optString("id").takeIf { it.isNotBlank() } ?: continue
                val meta = episode.optJSONObject("info")
                fun text(json: JSONObject?, name: String) = json?.takeUnless { it.isNull(name) }?.optString(name)?.takeIf { it.isNotBlank() }
                rows.add(EpisodeEntity(id, playlistId, seriesId, episode.optInt("season", key.toIntOrNull() ?: 0), episode.optInt("episode_num", i + 1),
                    text(episode, "title") ?: "", urls.episodeStreamUrl(id, text(episode, "container_extension") ?: "mp4"), text(meta, "plot"),
                    text(meta, "movie_image"), meta?.optInt("duration_secs", 0)?.takeIf { it > 0 },
                    text(meta, "rating")?.toFloatOrNull() ?: 0f, text(meta, "releasedate") ?: text(meta, "air_date"), now))
            }
        }
        if (rows.isNotEmpty()) database.episodeDao().insert(rows)
    }

    /** The TMDB id that an Xtream panel gives for a series, or null. */
    suspend fun seriesTmdbId(playlistId: Long, seriesId: String): Int? {
        val info = xtreamSeriesInfo(playlistId, seriesId)?.second?.optJSONObject("info") ?: return null
        return (info.optString("tmdb").toIntOrNull() ?: info.optString("tmdb_id").toIntOrNull())?.takeIf { it > 0 }
    }
    /** Every stored playlist, by id. */
    suspend fun getPlaylists(): List<Playlist> =
        (playlistDao.getAllPlaylistsSync() as List<*>).mapNotNull { getPlaylist((it as com.brivetor.app.data.local.entity.PlaylistEntity).id) }

    /** The playlist's categories of [type]; without [isAdult], the ones locked as adult are left out. */
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun observeCategories(playlistId: Long, type: ContentType, isAdult: Boolean): Flow<List<Category>> =
        combine(categoryDao.observeCategories(playlistId, type.name),
            (profileRepository as ProfileRepository).currentProfileIdFlow.flatMapLatest { groupPrefDao.observeGroupPrefs(it, playlistId, type.name) }) { rows, prefs ->
            // The current profile's hidden groups are left out and its pinned ones come first.
            CategoryFilterSuspendLambda(listOf(playlistId), false, this, emptyMap())(rows, prefs)
                .filter { isAdult || !preferences.isLockedAdult(it.name) }
        }

    /** The live channels of one category of the playlist, or all of them for a null [categoryId]. */
    fun observeLiveChannels(playlistId: Long, categoryId: String?): Flow<List<Channel>> =
        channelQueryDao.observeChannelPage(playlistId, null, categoryId?.let { setOf(it) }, -1, 0)
            .map { rows -> rows.map { it.toChannel() } }

    /** The playlist's live channels that have a catch-up archive. */
    fun collectCatchupChannels(playlistId: Long): Flow<List<Channel>> =
        observeLiveChannels(playlistId, null).map { rows -> rows.filter { it.hasCatchup } }

    /** One page of the playlist's live channels, in the order they are listed. */
    suspend fun loadChannels(playlistId: Long, limit: Int, offset: Int): List<Channel> =
        observePage(playlistId, null, ContentType.LIVE, null, null, limit, offset).first()

    /** Every stored playlist, read afresh. */
    suspend fun runInitialSync(): List<Playlist> =
        (playlistDao.getAllPlaylistsSync() as List<*>).mapNotNull { getPlaylist((it as PlaylistEntity).id) }

    /** Every live channel of the playlist. */
    suspend fun channelsForPlaylist(playlistId: Long): List<Channel> = observeLiveChannels(playlistId, null).first()

    /** The live channels of one category of the playlist. */
    suspend fun channelsInCategory(playlistId: Long, categoryId: String): List<Channel> =
        observeLiveChannels(playlistId, categoryId).first()

    /** The playlist's channels named by "playlistId|channelId" keys. */
    suspend fun channelsByKeys(playlistId: Long, keys: List<String>): List<Channel> =
        channelQueryDao.getChannelsByIds(playlistId, keys.map { it.substringAfter('|') }).map { it.toChannel() }

    /** Opens the portal session that a Stalker playlist's links need; other kinds need none. */
    suspend fun ensureSession(playlistId: Long) {
        val playlist = getPlaylist(playlistId) as? StalkerPlaylist ?: return
        stalkerApi.getToken(playlist) ?: throw IOException("The portal refused the handshake.")
    }

    /** The stored stream address of the playlist's item [streamId] of [type], or null (a series has none; its episodes do). */
    suspend fun streamUrl(playlistId: Long, type: ContentType, streamId: String): String? = when (type) {
        ContentType.LIVE -> channelQueryDao.getChannelsByIds(playlistId, listOf(streamId)).firstOrNull()?.streamUrl
        ContentType.MOVIE -> vodDao.getMovieById(playlistId, streamId)?.streamUrl
        ContentType.EPISODE -> getEpisode(playlistId, streamId)?.streamUrl
        else -> null
    }

    /** One page of the playlist's live channels in [categoryIds] whose name holds [query]. */
    fun observePage(
        playlistId: Long,
        query: String?,
        contentType: ContentType,
        classification: String?,
        categoryIds: Set<String>?,
        limit: Int,
        offset: Int,
    ): Flow<List<Channel>> =
        channelQueryDao.observeChannelPage(playlistId, query, categoryIds, limit, offset).map { rows -> rows.map { it.toChannel() } }

    /** The live channel of [playlistId] whose guide id is [epgChannelId], or null; [scoped] marks a search narrowed to that playlist. */
    suspend fun lookupChannel(playlistId: Long, epgChannelId: String, scoped: Boolean): Channel? =
        observeLiveChannels(playlistId, null).first().firstOrNull { it.epgChannelId == epgChannelId }

    /** The channel [channelId] of playlist [playlistKey] (the playlist id as text), or null. */
    suspend fun streamLookup(channelId: Long, playlistKey: String): Channel? =
        channelQueryDao.getChannelsByIds(playlistKey.toLong(), listOf(channelId.toString())).firstOrNull()?.toChannel()
}

private fun XtreamSeriesDto.toEntity(playlistId: Long): SeriesEntity? = seriesId?.let {
    SeriesEntity(
        id = it.toString(), playlistId = playlistId, name = name ?: "", posterUrl = cover, categoryId = categoryId,
        rating = rating?.toFloatOrNull() ?: 0f, plot = plot, genre = genre, releaseDate = releaseDate ?: releaseDateSnake,
        addedAtMillis = (lastModified?.toLongOrNull() ?: 0L) * 1000,
    )
}

/** Whether the failure says the address itself did not answer, so that another address may. */
internal fun Throwable.indicatesUnreachableAddress(): Boolean =
    generateSequence(this) { it.cause }.any {
        it is ConnectException || it is UnknownHostException || it is SocketTimeoutException || it is NoRouteToHostException
    }

/** The name most playlist jobs use for the sync manager. */
typealias ChannelRepository = PlaylistSyncManager
