/*
 * Holds one recording's file, start and stop times, full flag and stop reason; toString prints
 * them labelled State.
 */
package app.recording

import java.io.File

internal data class RecordingState(
    val file: File,
    val startedAtMillis: Long,
    val full: Boolean,
    val stoppedAtMillis: Long?,
    val stoppedReason: WriteError?,
) {
    override fun toString(): String =
        "State(file=$file, startedAtMillis=$startedAtMillis, full=$full, stoppedAtMillis=$stoppedAtMillis, stoppedReason=$stoppedReason)"
}
