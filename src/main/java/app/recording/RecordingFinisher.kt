/*
 * Settles a recording's stored row when it ends, either sending it back to waiting or marking it
 * done. The choice hangs on waitForSlot and on whether the id is still in service.activeIds.
 */
package app.recording

import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.data.recording.RecordingService
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

class RecordingFinisher(
    private val service: RecordingService,
    private val entity: RecordingEntity,
    private val waitForSlot: Boolean,
    private val startTimeRef: Ref.LongRef,
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        // A recording that is not active yet goes back to waiting; otherwise it is marked done.
        if (waitForSlot && entity.id !in service.activeIds) {
            service.recordingDao().setWaiting(entity.id, "waiting")
            // runCatching keeps a scheduling failure from skipping the activeIds removal below.
            runCatching { service.scheduler.scheduleNext() }
        } else {
            // The start time comes from the shared startTimeRef, so it holds whatever the recorder
            // last wrote there.
            service.recordingDao().updateRecording(
                id = entity.id,
                status = "done",
                finishedAt = System.currentTimeMillis(),
                recorderStartedAt = startTimeRef.element,
                outputFile = null,
            )
        }
        // True only when the id was still in activeIds, so the caller learns whether this call
        // removed it.
        return service.activeIds.remove(entity.id)
    }
}
