/*
 * Starts a new pause session on the shared TimeshiftBuffer and returns its file, or null when the
 * file can't be created or usable space is below a fixed minimum. It finishes any earlier session,
 * resets the counters and output stream under buffer.lock, starts a new daemon writer thread, and
 * moves pendingQueue into the new file before publishing a RecordingState. ClosePauseBuffer calls
 * it on Dispatchers.IO and afterwards closes the output under the same lock.
 */
package app.recording

import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pause-buffer setup: finishes any prior pause session, opens a fresh
 * `pause-<key hash>.ts` inside the timeshift buffer directory, resets the
 * queue accounting, (re)starts the writer thread and moves the data
 * queued in the ring into the new file.
 */
internal class OpenPauseBuffer(
    private val buffer: TimeshiftBuffer,
    private val key: String,
    private val bufferMinutes: Int,
) {
    suspend fun run(): File? {
        // This runs before the new file is created, so any earlier session is finished before
        // buffer.output and the writer thread are replaced below.
        withContext(Dispatchers.IO) { PauseBufferFinisher(buffer, save = true).run() }
        val dir = buffer.getDirectory()
        // The name depends only on key.hashCode() in hex, so the same key always maps to the same
        // file, which is deleted and recreated below.
        val file = File(dir, "pause-${key.hashCode().toString(16)}.ts")
        val created = runCatching {
            if (file.exists()) file.delete()
            file.createNewFile()
        }.isSuccess
        if (!created) return null

        // Byte budget for bufferMinutes of stream at an assumed bitrate.
        val assumedSizeBytes = bufferMinutes.toLong() * 60L * 10_000_000L    // ~10 Mbps
        // For bufferMinutes = 30: 30 × 60 × 10,000,000 = 18,000,000,000, and dividing by 8 gives a
        // byteCeiling of 2,250,000,000.
        buffer.byteCeiling = assumedSizeBytes / 8L

        // If usableSpace throws, free counts as 0 and the method returns null.
        val free = runCatching { file.usableSpace }.getOrDefault(0L)
        if (free < 314_572_800L) {
            Log.i("Timeshift", "no room to pause: ${free / 1024 / 1024} MB free")
            return null
        }
        synchronized(buffer.lock) {
            buffer.bytesWritten = 0L
            buffer.paused = false
            buffer.output = BufferedOutputStream(FileOutputStream(file), 262_144)
        }
        buffer.chunks.clear()
        // Any previous writer is interrupted before the field points at the new thread.
        buffer.writerThread?.interrupt()
        val thread = Thread { buffer.runWriter() }
        thread.isDaemon = true
        thread.name = "timeshift-writer"
        buffer.writerThread = thread
        thread.start()

        // Move whatever was queued in the ring into the new file.
        buffer.lastFlushTime = 0L
        val ringBytes: List<ByteArray>
        val ringTotal: Long
        synchronized(buffer.pendingQueue) {
            ringBytes = buffer.pendingQueue.toList()
            buffer.pendingQueue.clear()
            ringTotal = buffer.pendingBytes
            buffer.pendingBytes = 0L
        }
        if (ringTotal > 0) {
            synchronized(buffer.lock) {
                buffer.output?.let { out ->
                    try { for (b in ringBytes) out.write(b) } catch (_: Throwable) {}
                    buffer.bytesWritten += ringTotal
                }
            }
            val elapsedMs = buffer.byteRate
            val bytesPerSecond = if (elapsedMs > 0) ringTotal / elapsedMs else 0L
            buffer.lastFlushTime = if (elapsedMs > 0) (ringTotal * 1000) / elapsedMs else 0L
            val kb = ringTotal / 1024
            val bitrateMbps = elapsedMs * 8 / 1_000_000
            Log.i(
                "Timeshift",
                "pause opened with $kb kB from the ring — about ${bytesPerSecond}s " +
                    "of the past, at ${bitrateMbps} Mb/s",
            )
        }
        buffer.sessionState.value = RecordingState(
            file = file, startedIso = System.currentTimeMillis(),
            paused = false, item = null, channel = null,
        )
        Log.i("Timeshift", "pause buffer opened for $key -> ${file.absolutePath}")
        return file
    }
}
