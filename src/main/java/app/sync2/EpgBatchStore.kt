/*
 * Takes guide programmes one batch at a time, keeps those that overlap the sync window and stores
 * them as program entities. Across batches it keeps a running insert count and the latest start
 * time, which the caller reads once fetching ends.
 */
package app.sync2

import com.brivetor.app.data.local.entity.EpgProgramEntity
import app.network2.StalkerProgramme

// Stores one guide batch and reports progress.
class EpgBatchStore(
    private val repo: EpgSyncManager,
    private val syncId: Long,
    private val windowStart: Long,
    private val windowEnd: Long
) {
    var insertedCount: Int = 0
    var latestStart: Long = 0L

    operator fun invoke(items: List<StalkerProgramme>) {
        // Keeps any programme that overlaps the window even partly: with windowStart at 10:30, a
        // 10:00–11:00 programme stays.
        val kept = items.filter { it.endMillis >= windowStart && it.startMillis <= windowEnd }
        val batch = kept.map {
            EpgProgramEntity(
                programId = "${it.channelId}_${it.id}",
                channelId = it.channelId,
                title = it.title,
                description = it.description,
                startTimeMillis = it.startMillis,
                endTimeMillis = it.endMillis
            )
        }
        // Empty batches skip both stage logs and the insert.
        if (batch.isNotEmpty()) {
            repo.epgDiagnostics.logStage(syncId, "STORING")
            repo.programDao.insertAll(batch)
            insertedCount += batch.size
            repo.epgDiagnostics.logStage(
                syncId,
                "READING",
                mapOf("programmes" to insertedCount.toLong())
            )
            val maxStart = batch.maxOfOrNull { it.startTimeMillis }
            if (maxStart != null && maxStart > latestStart) latestStart = maxStart
        }
    }
}
