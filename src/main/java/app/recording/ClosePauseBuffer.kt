package app.recording

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Opens the pause buffer, then closes its output stream and marks the buffer paused. */
internal class ClosePauseBuffer(
    private val buffer: TimeshiftBuffer,
    private val key: String,
    private val bufferMinutes: Int,
) {
    suspend fun run(): File? {
        val file = withContext(Dispatchers.IO) {
            OpenPauseBuffer(buffer, key, bufferMinutes).run()
        } ?: return null
        // Output is cleared and paused is set in one locked step, so the writer sees both at once.
        // Close errors are ignored.
        synchronized(buffer.lock) {
            try { buffer.output?.close() } catch (_: Throwable) {}
            buffer.output = null
            buffer.paused = true
        }
        return file
    }
}
