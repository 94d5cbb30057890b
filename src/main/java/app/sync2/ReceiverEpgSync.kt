package app.sync2

import android.util.Log
import app.catalog.Playlist
import app.data.query.ReceiverGuideKey
import app.guide.Enigma2Helpers
import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Loads the EPG cached on an Enigma2 receiver for one playlist and points the
 * playlist's channels at the receiver's guide ids. When the receiver has no
 * matching guide, the sync fails and the existing listings stay.
 */
class ReceiverEpgSync(
    private val repository: EpgSyncManager,
    private val playlist: Playlist,
    private val syncId: Long
) {
    suspend fun run() {
        val pref = repository.appPreferences
        val sysNow = System.currentTimeMillis()
        val pid = playlist.id
        // The attempt time is stored before any work, so it is recorded even when the sync later
        // fails.
        pref.edit { putLong("last_epg_attempt_$pid", sysNow) }

        // The window starts two hours back: 2 * 60 * 60 * 1000 = 7,200,000 ms before now.
        val from = sysNow - 2 * 60 * 60 * 1000L
        // A setting of 0 becomes 1 and 30 becomes 14.
        val daysAhead = pref.epgDaysAhead.coerceIn(1, 14)
        // For example, 7 days gives 604,800,000 ms after now.
        val to = daysAhead * 24L * 60 * 60 * 1000 + sysNow
        val baseUrl = playlist.serverUrl.trimEnd('/')
        val pidStr = playlist.id.toString()
        val prefix = "$baseUrl/#enigma2-$pidStr"

        val receiverKeysList = repository.channelDao.getReceiverKeysForUpdate(pid)
        val keyToEpgIdMap = mutableMapOf<String, MutableList<ReceiverGuideKey>>()

        // Channels are grouped by the guide id derived from the last path segment of their stream URL.
        for (key in receiverKeysList) {
            val streamUrl = key.streamUrl
            val urlBuilder = streamUrl.toHttpUrlOrNull()
            // An unparsable URL or a path with no segments gives an empty sRef, which is still
            // mapped and grouped.
            val sRef = urlBuilder?.let { it.pathSegments.lastOrNull() } ?: ""
            val epgId = Enigma2Helpers.retargetReceiverSref(playlist.id, sRef)
            keyToEpgIdMap.getOrPut(epgId) { mutableListOf() }.add(key)
        }

        // Filled in by the batch writer: programmes stored and the latest end time seen.
        val written = Ref.IntRef()
        val latestEnd = Ref.LongRef()
        val seenFps = HashSet<String>()

        repository.syncStates.updateSyncState(syncId, "DOWNLOADING", running = true)
        val batchWriter = ReceiverEpgBatchWriter(
            repository, syncId, written, latestEnd, playlist, keyToEpgIdMap, seenFps, prefix)
        repository.enigma2Client.loadEvents(playlist, from, to) { events -> batchWriter.write(events) }
        // Throwing here leaves the channels' guide ids and the sync and coverage times unchanged.
        if (written.element == 0) error("Receiver has no cached EPG matching these channels yet. Existing listings were kept.")
        repository.syncStates.updateSyncState(syncId, "FINALIZING", running = true)

        for ((guideId, channels) in keyToEpgIdMap) {
            // Manually set channels and channels already on this guide id are skipped.
            val ids = channels.filter { !it.epgManual && it.epgChannelId != guideId }.map { it.id }
            // Ids go to the DAO at most 400 per call.
            for (batch in ids.chunked(400)) {
                repository.channelDao.updateEpgChannelId(batch, guideId, playlist.id)
            }
        }
        pref.edit { putLong("last_epg_sync_$pid", System.currentTimeMillis()) }
        // Coverage is the latest programme end time the batch writer recorded.
        pref.edit { putLong("epg_coverage_until_$pid", latestEnd.element) }
        Log.i("EpgSync", "Receiver guide synced: ${written.element} programmes")
    }

}
