/*
 * Mirrors one recording's stored byte count into a shared AtomicLong. Code holding that counter
 * can then read progress without querying the database.
 */
package app.recording

import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.recording.RecordingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import java.util.concurrent.atomic.AtomicLong

class RecordingProgressCollector(
    private val service: RecordingService,
    private val entity: RecordingEntity,
    private val progress: AtomicLong,
) {
    /**
     * Suspends for as long as the DAO flow emits. A missing row or null count leaves the counter
     * at its last value, and distinctUntilChanged drops repeats of the same count.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Mirrors the stored byte count of this recording into the shared counter.
        service.recordingDao().observeActiveRecordings()
            .map { recordings -> recordings.firstOrNull { it.id == entity.id } }
            .map { it?.bytesWritten }
            .distinctUntilChanged()
            .collect { bytesWritten -> if (bytesWritten != null) progress.set(bytesWritten) }
    }
}
