/*
 * Stores a start timestamp for the entity's recording row through the DAO.
 */
package app.recording

import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.recording.RecordingService
import kotlinx.coroutines.CoroutineScope

class RecordingStartUpdate(
    private val service: RecordingService,
    private val entity: RecordingEntity,
    private val timestamp: Long,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The timestamp is set by the caller at construction, so a delayed invoke still writes
        // that earlier value.
        service.recordingDao().updateStartedAt(entity.id, timestamp)
    }
}
