/*
 * Wraps a media3 DataSource and passes every read through unchanged while copying the bytes aside.
 * open decides once per stream whether it is playable media. When it is, each read first writes to
 * the RecordingManager's active recording under tap.lock. It then feeds the TimeshiftBuffer:
 * either the pause buffer's chunk queue, when it has output or is paused, or else a rolling
 * pending queue whose size follows a measured byte rate. Both objects are shared with the rest of
 * the app, and the shared counters are updated here.
 */
package app.recording

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import kotlinx.coroutines.launch

class TappingDataSource(
    private val upstream: DataSource,
    private val tap: RecordingManager,
    private val timeshift: TimeshiftBuffer,
) : DataSource {
    /**
     * Set per open; while false, reads only pass bytes through.
     */
    private var tapActive = false

    override fun addTransferListener(transferListener: TransferListener) = upstream.addTransferListener(transferListener)

    override fun open(dataSpec: DataSpec): Long {
        // Headers can only be read once upstream is open.
        val length = upstream.open(dataSpec)
        val contentType = runCatching {
            // Both spellings are tried because the header map's key lookup may be case-sensitive.
            upstream.responseHeaders["Content-Type"]?.firstOrNull()
                ?: upstream.responseHeaders["content-type"]?.firstOrNull()
        }.getOrNull()
        // A failing media check counts as not playable.
        tapActive = runCatching { RecordingManager.isPlayableMedia(dataSpec.uri, contentType) }.getOrDefault(false)
        return length
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val read = upstream.read(buffer, offset, length)
        if (read > 0 && tapActive) {
            synchronized(tap.lock) {
                val recording = tap.activeRecording
                if (recording != null && !recording.closed) {
                    val output = recording.output
                    if (output != null) {
                        val writeFailure = runCatching {
                            output.write(buffer, offset, read)
                            recording.bytesWritten += read
                        }.exceptionOrNull()
                        if (writeFailure != null) {
                            // Marking the recording closed makes later reads skip it.
                            recording.closed = true
                            Log.w("Recordings", "tapped recording could not be written: ${writeFailure.message}")
                            // The failure handler is launched on tap.scope, so this read does not
                            // wait for it.
                            tap.scope.launch { DriveFailureHandler(tap).invoke(this) }
                        }
                    }
                }
            }

            if (timeshift.output != null || timeshift.paused) {
                if (timeshift.output != null || timeshift.paused) {
                    // Once byteCeiling is set, reaching it stops the pause buffer with CEILING.
                    if (timeshift.byteCeiling > 0 && timeshift.bytesWritten >= timeshift.byteCeiling) {
                        timeshift.stopPauseBuffer(WriteError.CEILING)
                    } else {
                        // The caller may reuse buffer after read returns, so the chunk is copied.
                        val copy = buffer.copyOfRange(offset, offset + read)
                        timeshift.bytesWritten += read
                        // offer does not wait: false means the queue refused the chunk.
                        if (!timeshift.chunks.offer(copy)) {
                            Log.w("Timeshift", "pause buffer writer cannot keep up; the rest is not being kept")
                            // Takes back the count added above, because that chunk was never
                            // queued.
                            timeshift.bytesWritten -= read
                            timeshift.stopPauseBuffer(WriteError.TOO_SLOW)
                        }
                    }
                }
            } else {
                if (read > 0) {
                    val now = SystemClock.elapsedRealtime()
                    // A window start of zero means no window is open yet, so this read starts one.
                    if (timeshift.rateWindowStart == 0L) {
                        timeshift.rateWindowStart = now
                        timeshift.rateWindowBytes = read.toLong()
                    } else {
                        timeshift.rateWindowBytes += read.toLong()
                        val elapsed = now - timeshift.rateWindowStart
                        if (elapsed >= 2000) {
                            // Bytes per second over the window, blended 3:1 with the old rate. For
                            // example, 5,000,000 bytes over 2500 ms gives 2,000,000, and an old
                            // rate of 1,000,000 becomes (3,000,000 + 2,000,000) / 4 = 1,250,000.
                            val rate = timeshift.rateWindowBytes * 1000 / elapsed
                            timeshift.byteRate = if (timeshift.byteRate == 0L) rate else (timeshift.byteRate * 3 + rate) / 4
                            timeshift.rateWindowStart = now
                            timeshift.rateWindowBytes = 0
                        }
                    }
                    // Other threads use pendingQueue under the same lock, so the add, the count
                    // and the trimming happen as one step.
                    synchronized(timeshift.pendingQueue) {
                        timeshift.pendingQueue.addLast(buffer.copyOfRange(offset, offset + read))
                        timeshift.pendingBytes += read
                        // The budget is rate times bufferSeconds, capped by ringCapBytes.value. Before
                        // any rate it is 8 MiB. The oldest whole chunks are dropped until the
                        // total fits, even the chunk just added.
                        val budget = if (timeshift.byteRate <= 0L) {
                            minOf(8L * 1024 * 1024, timeshift.ringCapBytes.value)
                        } else {
                            minOf(timeshift.byteRate * timeshift.bufferSeconds, timeshift.ringCapBytes.value)
                        }
                        while (timeshift.pendingBytes > budget && timeshift.pendingQueue.isNotEmpty()) {
                            timeshift.pendingBytes -= timeshift.pendingQueue.removeFirst().size
                        }
                    }
                }
            }
        }
        return read
    }

    override fun close() {
        // Cleared so that a later open decides again.
        tapActive = false
        upstream.close()
    }

    override fun getUri(): Uri? = upstream.uri

    override fun getResponseHeaders(): MutableMap<String, List<String>> = upstream.responseHeaders
}
