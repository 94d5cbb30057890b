/*
 * Rebuilds the local channel, category, VOD and series tables from the saved login as a background
 * WorkManager job, then refreshes the programme guide. When the saved playlist type is anything
 * other than "m3u", everything is loaded from the Xtream repository and the EPG comes through
 * EpgRepository.refresh. Otherwise an M3U playlist is read from an HTTP URL or a local path and
 * parsed by M3uParser. That branch loads the guide as XML from a separate EPG URL. Both M3U steps
 * are throttled by sync timestamps kept in Prefs, and those timestamps are also written back at
 * the end.
 */
package com.brivetor.app.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.brivetor.app.api.ApiClient
import com.brivetor.app.api.M3uParser
import com.brivetor.app.core.AppContainer
import com.brivetor.app.db.CategoryEntity
import com.brivetor.app.db.ChannelEntity
import com.brivetor.app.db.SeriesEntity
import com.brivetor.app.db.VodEntity
import com.brivetor.app.epg.EpgRepository
import com.brivetor.app.utils.L
import com.brivetor.app.utils.Prefs
import com.brivetor.app.utils.XtreamUrlBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Work starts only in doWork; the worker holds no state of its own between runs.
 */
class PlaylistRefreshWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Returns success when there is nothing to do, and returns retry when any Throwable escapes
     * the outer try.
     */
    override suspend fun doWork(): Result {
        // The saved login is a triple of username, password and base URL. With no saved login,
        // success is returned rather than retry, so WorkManager does not keep rescheduling a job
        // that cannot run.
        val login = Prefs.loadLogin(applicationContext)
            ?: return Result.success()
        val username = login.first
        val password = login.second
        val baseUrl = login.third
        
        val playlistType = Prefs.loadPlaylistType(applicationContext)

        return try {
            val container = AppContainer.get(applicationContext)
            val db = container.db

            // A single timestamp is taken here and used for every throttle comparison and every
            // saved sync time in this run.
            val now = System.currentTimeMillis()
            val epgRetentionDays = Prefs.loadEpgRetentionDays(applicationContext)

            // Any playlist type other than exactly "m3u" takes the Xtream path.
            if (playlistType != "m3u") {
                // Xtream: full refresh of categories, channels, VOD, series and EPG
                val repo = container.xtreamRepository(baseUrl)
                // All six lists are fetched before any table is cleared. If one of these calls
                // throws, the old data stays in place and the outer catch returns retry.
                val categories = repo.loadCategories(username, password)
                val vodCategories = repo.loadVodCategories(username, password)
                val seriesCategories = repo.loadSeriesCategories(username, password)
                val channels = repo.loadChannels(username, password)
                val vods = repo.loadVod(username, password)
                val seriesList = repo.loadSeries(username, password)

                db.categoryDao().clearAll()
                db.channelDao().clearAll()
                db.vodDao().clearAll()
                db.seriesDao().clearAll()

                // Live category ids are stored unprefixed, while VOD and series ids get "vod:" and
                // "series:" prefixes so the three server lists cannot collide in one table. For
                // example, VOD category 5 becomes "vod:5", and a missing id becomes "0".
                val dbCategories = mutableListOf<CategoryEntity>()
                categories.forEach { cat ->
                    dbCategories.add(CategoryEntity(cat.id ?: "0", cat.name ?: "Neznámý", "live"))
                }
                vodCategories.forEach { cat ->
                    dbCategories.add(CategoryEntity("vod:${cat.id ?: "0"}", cat.name ?: "Neznámý", "vod"))
                }
                seriesCategories.forEach { cat ->
                    dbCategories.add(CategoryEntity("series:${cat.id ?: "0"}", cat.name ?: "Neznámý", "series"))
                }
                db.categoryDao().insertAll(dbCategories)

                // The sort order is the channel's position in the server list. Catch-up is enabled
                // only when tvArchive is exactly 1, and a null archive duration is stored as 0
                // hours.
                val dbChannels = channels.mapIndexed { index, ch ->
                    val hasCatchup = ch.tvArchive != null && ch.tvArchive == 1
                    val durationHours = ch.archiveDuration ?: 0
                    ChannelEntity(
                        id = ch.id,
                        name = ch.name,
                        iconUrl = ch.icon,
                        streamUrl = XtreamUrlBuilder.live(baseUrl, username, password, ch.id),
                        sortOrder = index,
                        categoryId = ch.categoryId,
                        epgChannelId = ch.epgChannelId,
                        hasArchive = hasCatchup,
                        archiveDurationHours = durationHours
                    )
                }
                db.channelDao().insertAll(dbChannels)

                // The category id is rebuilt with the same "vod:" prefix so each item matches its
                // category row. A missing extension defaults to "mp4".
                db.vodDao().insertAll(vods.mapIndexed { index, item ->
                    VodEntity(
                        id = item.id,
                        name = item.name ?: "Neznámý",
                        categoryId = "vod:${item.categoryId ?: "0"}",
                        sortOrder = index,
                        streamExtension = item.extension ?: "mp4",
                        poster = item.icon
                    )
                })

                // Series use the "series:" prefix to match their category rows.
                db.seriesDao().insertAll(seriesList.map { series ->
                    SeriesEntity(
                        id = series.id,
                        name = series.name ?: "Neznámý",
                        categoryId = "series:${series.categoryId ?: "0"}",
                        cover = series.cover
                    )
                })

                // The EPG timestamp is saved only after refresh returns. A failure here skips it
                // and leads to retry.
                EpgRepository(repo, db.epgDao()).refresh(username, password, epgRetentionDays)
                Prefs.saveLastEpgSync(applicationContext, now)
            } else {
                // M3U refresh
                val playlistUrl = Prefs.loadPlaylistUrl(applicationContext)
                    ?: return Result.success()
                // A manual request is passed in the worker input under "is_manual" and defaults to
                // false.
                val manual = inputData.getBoolean("is_manual", false)
                val lastSync = com.brivetor.app.utils.Prefs.loadLastPlaylistSync(applicationContext)
                // Sync at most every 10 minutes, or on manual request, but never twice within 30 seconds
                val shouldSync = manual || (now - lastSync) >= 10 * 60_000L
                // Sync runs when the request is manual or the last sync is at least 10 minutes
                // old, but never within 30 seconds. For example, if the last sync was 5 minutes
                // ago, an automatic run skips and a manual run syncs. A manual run 20 seconds
                // after a sync skips.
                val recentlySynced = (now - lastSync) < 30_000L

                if (shouldSync && !recentlySynced) {
                    try {
                        L.d("PlaylistWorker", "Background sync: Fetching M3U from $playlistUrl")
                        val isHttp = playlistUrl.startsWith("http")
                        val isLocalFile = !isHttp && playlistUrl.startsWith("file://")
                        
                        var inputReader: java.io.Reader? = null
                        
                        if (isHttp) {
                            val client = ApiClient.createSimpleClient()
                            val request = okhttp3.Request.Builder()
                                .url(playlistUrl)
                                .build()
                            // execute() blocks, so the call is moved onto the IO dispatcher.
                            val response = withContext(Dispatchers.IO) { client.newCall(request).execute() }
                            if (response.isSuccessful) {
                                L.d("PlaylistWorker", "Background sync: HTTP fetch successful")
                                inputReader = response.body?.charStream()
                            } else {
                                // On a non-success code the reader stays null and the response is
                                // closed. The Location header is logged to show where a redirect
                                // pointed.
                                val location = response.header("Location")
                                L.e("PlaylistWorker", "Background sync: HTTP fetch failed with code ${response.code}, Location: $location")
                                response.close()
                            }
                        } else {
                            val file = if (isLocalFile) java.io.File(playlistUrl.substring(7)) else java.io.File(playlistUrl)
                            if (file.exists()) {
                                inputReader = file.reader()
                            } else {
                                L.e("PlaylistWorker", "Background sync: Local file not found: $playlistUrl")
                            }
                        }
                        
                        if (inputReader != null) {
                            L.d("PlaylistWorker", "Background sync: Parsing M3U...")
                            // use closes the reader, and with it the HTTP body or the file, even
                            // if parsing throws.
                            val channels = inputReader.use { M3uParser.parse(it) }
                            L.d("PlaylistWorker", "Background sync: Parsed ${channels.size} channels")
                            
                            // Channels with no group go under "Nezařazeno". distinct keeps
                            // first-seen order, so each category's index gives its "m3u_cat_N" id
                            // for this run.
                            val categories = channels.map { it.groupTitle ?: "Nezařazeno" }.distinct()
                            
                            L.d("PlaylistWorker", "Background sync: Updating database...")
                            // The VOD and series tables are emptied as well, leaving only the
                            // parsed live channels and their categories after an M3U sync.
                            db.categoryDao().clearAll()
                            db.channelDao().clearAll()
                            db.vodDao().clearAll()
                            db.seriesDao().clearAll()
                            val dbCategories = categories.mapIndexed { index, name ->
                                CategoryEntity("m3u_cat_$index", name, "live")
                            }
                            db.categoryDao().insertAll(dbCategories)

                            // Each group name is mapped to the id assigned above. A name that is
                            // missing from the map falls back to "m3u_cat_0".
                            val catMap = categories.mapIndexed { index, name -> name to "m3u_cat_$index" }.toMap()
                            
                            // The id is the 1-based playlist position, so it changes if entries
                            // are reordered. archiveDurationHours holds hours here, as in the Xtream
                            // branch: 3 days gives 72.
                            db.channelDao().insertAll(channels.mapIndexed { index, ch ->
                                ChannelEntity(
                                    id = (index + 1),
                                    name = ch.name,
                                    iconUrl = ch.tvgLogo,
                                    streamUrl = ch.streamUrl,
                                    sortOrder = index,
                                    categoryId = catMap[ch.groupTitle ?: "Nezařazeno"] ?: "m3u_cat_0",
                                    epgChannelId = ch.tvgId,
                                    hasArchive = ch.hasCatchup,
                                    archiveDurationHours = ch.catchupDays * 24
                                )
                            })
                            L.d("PlaylistWorker", "Background sync: Database update complete")
                            // The playlist sync time is saved here only after the parse and
                            // inserts finish.
                            Prefs.saveLastPlaylistSync(applicationContext, now)
                        } else {
                            L.e("PlaylistWorker", "Background sync: No input stream for M3U")
                        }
                    } catch (e: Exception) {
                        // Errors are logged and swallowed here, so the EPG step below still runs
                        // and this branch does not cause a retry.
                        L.e("PlaylistWorker", "Failed to sync playlist: ${e.message}", e)
                    }
                }

                // Sync EPG from its own URL, with the same schedule rules as the playlist
                val lastEpgSync = Prefs.loadLastEpgSync(applicationContext)
                // Both checks use the last EPG sync time. For example, with the last EPG sync 40
                // seconds ago, a manual run syncs while an automatic run waits until 10 minutes
                // have passed.
                val shouldSyncEpg = (manual || (now - lastEpgSync) >= 10 * 60_000L) && (now - lastEpgSync) >= 30_000L
                
                if (shouldSyncEpg) {
                    val epgUrl = Prefs.loadEpgUrl(applicationContext)
                    if (!epgUrl.isNullOrBlank()) {
                        try {
                            val stream = if (!epgUrl.startsWith("http")) {
                                // Local file fallback
                                val file = if (epgUrl.startsWith("file://")) java.io.File(epgUrl.substring(7)) else java.io.File(epgUrl)
                                if (file.exists()) file.inputStream() else null
                            } else {
                                val client = ApiClient.createSimpleClient()
                                val request = okhttp3.Request.Builder().url(epgUrl).build()
                                val response = withContext(Dispatchers.IO) { client.newCall(request).execute() }
                                // A failed response is closed and yields null, so nothing is
                                // parsed and the EPG timestamp is left unchanged.
                                if (response.isSuccessful) response.body?.byteStream() else {
                                    response.close()
                                    null
                                }
                            }

                            if (stream != null) {
                                stream.use {
                                    // No Xtream repository is passed, since the guide is read
                                    // directly from the XML stream.
                                    val repo = EpgRepository(null, db.epgDao())
                                    repo.refreshFromXml(it, epgRetentionDays)
                                }
                                // The EPG timestamp is saved only when a stream was obtained and
                                // refreshFromXml returned without throwing.
                                Prefs.saveLastEpgSync(applicationContext, now)
                            }
                        } catch (e: Exception) {
                            // EPG failures are logged without the exception and do not cause a
                            // retry.
                            L.e("PlaylistWorker", "Failed to sync EPG: ${e.message}")
                        }
                    }
                }
            }

            // This line runs after either branch, whether or not the M3U fetch happened, so the
            // next automatic M3U sync waits 10 minutes from this run.
            Prefs.saveLastPlaylistSync(applicationContext, now)
            Result.success()
        } catch (e: Throwable) {
            // Catching Throwable also turns errors into retry, which leaves rescheduling to
            // WorkManager.
            Result.retry()
        }
    }
}
