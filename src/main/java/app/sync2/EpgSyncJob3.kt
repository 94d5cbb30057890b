/*
 * Runs one guide sync for a Stalker playlist. It records the attempt time, streams programmes from
 * the portal into an EpgBatchStore, then prunes old rows and records the completion and coverage
 * times. Each preference write opens editors on both profile stores, puts the value into whichever
 * one prefsFor picks for the key, and applies both. A portal that returns nothing fails the run
 * before anything is pruned.
 */
package app.sync2

import android.util.Log
import app.catalog.StalkerPlaylist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Stalker guide sync implementation.
class EpgSyncJob3(
    private val repo: EpgSyncManager,
    private val request: StalkerPlaylist,
    private val syncId: Long
) {
    suspend fun run() {
        // Recorded before fetching, so the attempt is saved even when the run later throws.
        val attemptedAt = System.currentTimeMillis()
        val playlistId = request.id
        with(repo.appPreferences.profilePrefs) {
            val primary = devicePrefs.edit()
            val secondaryDiff = secondaryPrefs != devicePrefs
            val secondary1 = if (secondaryDiff) secondaryPrefs.edit() else primary
            val kTs = ComposeUtils.prefKey(playlistId, "last_epg_attempt_", "key")
            val store1 = if (prefsFor(kTs) === devicePrefs) primary else secondary1
            store1.putLong(kTs, attemptedAt)
            primary.apply()
            if (secondaryDiff) secondary1.apply()
        }
        // The window reaches back by the archive length and forward by the configured days; with 3
        // days ahead, windowEnd is attemptedAt plus 259,200,000 ms. Converting to Long before
        // multiplying keeps the product in Long arithmetic.
        val windowStart = attemptedAt - repo.archiveWindowMillis(playlistId).toLong()
        val windowEnd = attemptedAt + repo.appPreferences.getEpgDaysAhead().toLong() * 24 * 60 * 60 * 1000
        val batchStore = EpgBatchStore(repo, syncId, windowStart, windowEnd)
        repo.epgDiagnostics.logStage(syncId, "DOWNLOADING", active = true)
        val seen = withContext(Dispatchers.IO) {
            repo.stalkerApi.fetchEpg(request) { batch -> batchStore(batch) }
        }
        // Throwing here leaves existing programmes unpruned and the last-sync time unchanged.
        if (seen == 0) throw IllegalStateException("The portal returned no guide data.")
        val diagnosticCounts = mapOf("seenProgrammes" to seen.toLong())
        repo.epgDiagnostics.updateCounts(syncId, true, "FINALIZING", diagnosticCounts)
        // Drops programmes older than the window start, after the new rows are stored.
        repo.pruneOldPrograms(windowStart)
        with(repo.appPreferences.profilePrefs) {
            val primary = devicePrefs.edit()
            val secondaryDiff = secondaryPrefs != devicePrefs
            val secondary1 = if (secondaryDiff) secondaryPrefs.edit() else primary
            val kSync = ComposeUtils.prefKey(playlistId, "last_epg_sync_", "key")
            val store1 = if (prefsFor(kSync) === devicePrefs) primary else secondary1
            store1.putLong(kSync, System.currentTimeMillis())
            primary.apply()
            if (secondaryDiff) secondary1.apply()
        }
        with(repo.appPreferences.profilePrefs) {
            val primary = devicePrefs.edit()
            val secondaryDiff = secondaryPrefs != devicePrefs
            val secondary1 = if (secondaryDiff) secondaryPrefs.edit() else primary
            val kCoverage = "epg_coverage_until_" + request.id
            val store1 = if (prefsFor(kCoverage) === devicePrefs) primary else secondary1
            // Stays 0 if no batch was kept.
            store1.putLong(kCoverage, batchStore.latestStart)
            primary.apply()
            if (secondaryDiff) secondary1.apply()
        }
        Log.i(
            "EpgSync",
            LogFormatter.format(
                "portal guide synced: ",
                " of ",
                " programmes kept; covers ",
                batchStore.insertedCount,
                seen
            ).append((batchStore.latestStart - attemptedAt) / 3600000)
                .append("h ahead")
                .toString()
        )
    }
}
