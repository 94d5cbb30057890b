package app.player2

import app.ui.DispatchTask
import kotlinx.coroutines.delay

// Waits 300 ms, then runs `action` if `guard` is still the current one and
// `stillDesired` agrees. A job that is still current clears its slot when done.
suspend fun debouncedActionJob(guard: Long, myJob: PackedBitSet, stillDesired: () -> Boolean, action: DispatchTask) {
    try {
        delay(300)
        // A newer job changes the bits, so a superseded job never runs its action.
        if (guard == myJob.bits && stillDesired()) {
            action()
        }
    } finally {
        // This also runs on cancellation, and only a job that is still current clears the slot, so
        // a newer job's payload survives.
        if (guard == myJob.bits) {
            myJob.payload = null
        }
    }
}
