/*
 * Processes one parsed programme batch inside a guide sync. The caller creates the Ref holders
 * once and invokes this for every batch, so programmeCount, checkpointCounter and
 * latestProgrammeStart accumulate across batches, while matchedChannels is only read here. Each
 * batch is inserted, logged with running totals and heap usage, published to the progress state
 * and folded into the latest start time. All progress figures are cumulative for the whole sync,
 * not per batch.
 */
package app.sync2

import android.util.Log
import app.sync.SyncPhase
import app.sync.SyncProgress
import com.brivetor.app.data.local.entity.EpgProgramEntity
import kotlin.jvm.internal.Ref

/**
 * Handles one parsed programme batch: logs it, stores it, publishes the
 * READING progress, runs a passive WAL checkpoint every 8 batches and folds
 * the batch's latest start time into [latestProgrammeStart].
 */
class ProgrammeParseTask(
    val syncManager: EpgSyncManager,
    val syncId: Long,
    val matchedChannels: Ref.IntRef,
    val declaredChannels: ArrayList<*>,
    val programmeCount: Ref.IntRef,
    val checkpointCounter: Ref.IntRef,
    val guideName: String,
    val startedAt: Long,
    val latestProgrammeStart: Ref.LongRef
) {
    suspend operator fun invoke(programmes: List<EpgProgramEntity>) {
        val manager = syncManager
        manager.logger.log(
            syncId,
            "STORING",
            mapOf(
                "matchedChannels" to matchedChannels.element.toLong(),
                "declaredChannels" to declaredChannels.size.toLong()
            )
        )
        // Insertion happens before counting, so if insertAll throws, the running total is not
        // advanced for this batch.
        manager.programDao.insertAll(programmes)
        // This is a running total across all batches of the sync, not this batch's size.
        programmeCount.element += programmes.size
        val details = mapOf(
            "programmes" to programmeCount.element.toLong(),
            "matchedChannels" to matchedChannels.element.toLong(),
            "declaredChannels" to declaredChannels.size.toLong(),
            "heapUsedMb" to ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) shr 20),
            "heapMaxMb" to (Runtime.getRuntime().maxMemory() shr 20)
        )
        manager.logger.log(syncId, "READING", details)

        // Checkpoint the WAL every 8 batches; failures are ignored.
        if (++checkpointCounter.element >= 8) {
            // Resetting to zero makes the next checkpoint happen after eight more batches.
            checkpointCounter.element = 0
            runCatching {
                // PASSIVE mode checkpoints what it can without waiting on other connections'
                // locks.
                manager.database.openHelper.writableDatabase.execSQL("PRAGMA wal_checkpoint(PASSIVE)")
            }
        }

        Log.i(
            "EpgSync",
            "guide progress [${EpgSyncManager.sourceLabel(guideName)}]: ${programmeCount.element} rows, " +
                "${matchedChannels.element} channels matched, " +
                "${(System.currentTimeMillis() - startedAt) / 1000}s"
        )
        // Each batch replaces the published state with the cumulative counts so far.
        manager.progress.value = SyncProgress(
            guideName,
            SyncPhase.READING,
            programmes = programmeCount.element,
            matchedChannels = matchedChannels.element
        )

        // maxOfOrNull yields null for an empty batch, which leaves the stored value untouched; the
        // value is only ever raised, never lowered.
        val latestStart = programmes.maxOfOrNull { it.startTimeMillis }
        if (latestStart != null) {
            if (latestStart > latestProgrammeStart.element) {
                latestProgrammeStart.element = latestStart
            }
        }
    }
}
