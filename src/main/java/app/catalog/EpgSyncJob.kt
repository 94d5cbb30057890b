/*
 * Syncs one playlist's receiver guide into the database and records the attempt, success and
 * coverage times in preferences. Channel rows are grouped by a receiver key built from their
 * stream URL. Each loadEvents batch is matched to those groups and inserted if absent. Only after
 * at least one match are the channel EPG keys and the success timestamps written.
 */
package app.catalog

import android.util.Log
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import p2.ChannelRow
import app.data.ChannelRowsQuery
import app.data.EpgKeyUpdate
import app.model.Playlist
import app.remote.StalkerApi
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal class EpgSyncJob(private val repository: EpgSyncManager, private val playlist: Playlist) {

    suspend fun run() {
        val now = System.currentTimeMillis()
        val id = playlist.id
        val attemptStore = repository.appPreferences.store
        val attemptEditor = attemptStore.shared.edit()
        val attemptProfileEditor = if (attemptStore.profile === attemptStore.shared) attemptEditor else attemptStore.profile.edit()
        val attemptKey = "last_epg_attempt_$id"
        (if (attemptStore.prefsFor(attemptKey) === attemptStore.shared) attemptEditor else attemptProfileEditor).putLong(attemptKey, now)
        attemptEditor.apply()
        if (attemptProfileEditor !== attemptEditor) {
            attemptProfileEditor.apply()
        }
        val prefs = repository.appPreferences
        // The window starts two hours back. epgDaysAhead is clamped to 1..14, so 30 becomes 14 and
        // guideTo is now plus 1,209,600,000 ms; the 24L keeps the product in Long.
        val guideFrom = now - (2 * 60 * 60 * 1000L)
        val guideDays = prefs.epgDaysAhead.coerceIn(1, 14)
        val guideTo = now + (guideDays * 24L * 60 * 60 * 1000)
        val baseUrl = playlist.url.trimEnd('/')
        // This prefix goes to epgProgrammeId, so programme ids depend on the trimmed playlist URL
        // and the playlist id.
        val base = "$baseUrl/#enigma2-$id"

        val query = RoomSQLiteQuery.acquire("SELECT id, streamUrl, epgManual, epgChannelId FROM channels WHERE playlistId = ?", 1)
        query.bindLong(1, id)
        val signal = DBUtil.createCancellationSignal()
        val channels: List<ChannelRow> = CoroutinesRoom.execute(
            repository.channelDao.db,
            false,
            signal,
            ChannelRowsQuery(repository.channelDao, query, 0)
        )
        // Channels grouped by the receiver service key taken from their stream URL
        val byStalkerId = channels.groupBy { row ->
            val httpUrl = try {
                row.streamUrl.toHttpUrlOrNull()
            } catch (e: IllegalArgumentException) {
                null
            }
            // An unparseable URL, or one with no path segment, gives the empty segment, so all
            // such channels share one key.
            val last = httpUrl?.pathSegments?.lastOrNull() ?: ""
            StalkerApi.keyFor(id, last)
        }
        var total = 0
        var coverageUntil = 0L
        val attempted = HashSet<Pair<String, Long>>()
        repository.stalkerApi.loadEvents(playlist, guideFrom, guideTo) { items ->
            items.mapNotNull { epg ->
                val channel = byStalkerId[epg.channelId]?.firstOrNull() ?: return@mapNotNull null
                val playlistId = playlist.id
                val channelSlot = channel.id
                val key = epgProgrammeId(base, channelSlot, epg)
                key to EpgProgrammeEntity(key, channelSlot, playlistId, epg.startTime, epg.endTime, epg.title, epg.description, epg.category)
            }.forEach { (programmeKey, entity) ->
                val key = epgAttemptKey(programmeKey, entity.startTime)
                // The pair set skips repeats across batches within this run. Because
                // insertProgrammeIfAbsent keeps stored rows, total counts attempted inserts rather
                // than new rows.
                if (attempted.add(key)) {
                    repository.channelDao.insertProgrammeIfAbsent(entity)
                    total++
                    if (entity.endTime > coverageUntil) coverageUntil = entity.endTime
                }
            }
        }
        // Throwing here leaves channel keys and the sync and coverage times unchanged, while the
        // attempt time is already saved.
        if (total == 0) {
            throw IllegalStateException("Receiver has no cached EPG matching these channels yet. Existing listings were kept.")
        }
        // Point channels without a manual EPG choice at their receiver key
        byStalkerId.forEach { (key, rows) ->
            val ids = rows.filter { !it.epgManual && it.epgChannelId != key }.map { it.id }
            // Each write gets at most 400 ids, so 950 ids run as 400, 400 and 150.
            ids.chunked(400).forEach {
                CoroutinesRoom.execute(
                    repository.channelDao.db,
                    true,
                    EpgKeyUpdate(repository.channelDao, it, key, id, 0)
                )
            }
        }
        val syncedAt = System.currentTimeMillis()
        val syncStore = repository.appPreferences.store
        val syncEditor = syncStore.shared.edit()
        val syncProfileEditor = if (syncStore.profile === syncStore.shared) syncEditor else syncStore.profile.edit()
        val syncKey = "last_epg_sync_$id"
        (if (syncStore.prefsFor(syncKey) === syncStore.shared) syncEditor else syncProfileEditor).putLong(syncKey, syncedAt)
        syncEditor.apply()
        if (syncProfileEditor !== syncEditor) {
            syncProfileEditor.apply()
        }
        val coverageStore = repository.appPreferences.store
        val coverageEditor = coverageStore.shared.edit()
        val coverageProfileEditor = if (coverageStore.profile === coverageStore.shared) coverageEditor else coverageStore.profile.edit()
        val coverageKey = "epg_coverage_until_$id"
        (if (coverageStore.prefsFor(coverageKey) === coverageStore.shared) coverageEditor else coverageProfileEditor).putLong(coverageKey, coverageUntil)
        coverageEditor.apply()
        if (coverageProfileEditor !== coverageEditor) {
            coverageProfileEditor.apply()
        }
        Log.i("EpgSync", "Receiver guide synced: $total programmes")
    }
}
