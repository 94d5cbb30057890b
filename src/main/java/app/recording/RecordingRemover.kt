/*
 * Deletes a recording's files through RecordingFileDeleter and returns any thrown exception as a
 * failed Result instead of rethrowing it.
 */
package app.recording

import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.recording.RecordingService
import kotlinx.coroutines.CoroutineScope

class RecordingRemover(
    private val service: RecordingService,
    private val entity: RecordingEntity,
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Unit> =
        runCatching { RecordingFileDeleter(service.recordings, entity.id).delete() }
}
