package app.sync2

import android.util.Log

/**
 * Drops programmes older than the archive window, then checkpoints the WAL.
 * The result tells whether the checkpoint query returned a row.
 */
class EpgTidyJob(private val epgRepository: EpgSyncManager) {
    suspend fun run(): Result<Boolean> {
        val started = System.currentTimeMillis()
        val archive = epgRepository.archiveWindowMillis(null)
        val cutoff = started - archive.toLong()
        // A failed count reads as 0, and the log line is written only when the two counts differ.
        val before = runCatching { epgRepository.programDao.countPrograms() }.getOrDefault(0)
        // A failed prune is ignored so that the checkpoint still runs.
        runCatching { epgRepository.pruneOldPrograms(cutoff) }
        val after = runCatching { epgRepository.programDao.countPrograms() }.getOrDefault(0)
        val dropped = before - after
        if (dropped != 0) Log.i("EpgSync", "guide tidied: dropped $dropped past programmes")

        // Checkpoint the WAL and truncate its file so the space freed by the prune is returned.
        return runCatching {
            val db = epgRepository.database.openHelper.writableDatabase
            db.query("PRAGMA wal_checkpoint(TRUNCATE)").use { it.moveToFirst() }
        }
    }
}
