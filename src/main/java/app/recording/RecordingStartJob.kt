/*
 * Starts recording the given entity by handing it straight to RecordingService.startRecording.
 */
package app.recording

import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.recording.RecordingService
import kotlinx.coroutines.CoroutineScope

class RecordingStartJob(
    private val service: RecordingService,
    private val entity: RecordingEntity,
) { suspend operator fun invoke(outerScope: CoroutineScope) {  service.startRecording(entity) } }
