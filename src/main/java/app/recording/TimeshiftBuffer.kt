package app.recording

import android.app.ActivityManager
import android.content.Context
import app.core.AppPreferences
import java.io.OutputStream
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * What the live player keeps of the channel it plays, fed by [TappingDataSource]: a ring in memory
 * of the last stretch of the stream, and, while a channel is paused, the pause file that a writer
 * thread fills from [chunks] up to a byte ceiling.
 */
class TimeshiftBuffer(
    val context: Context,
    private val storage: RecordingStorage,
    private val appPreferences: AppPreferences,
) {
    /** Guards [output], [paused] and the writes into the pause file. */
    val lock = Any()
    @Volatile var output: OutputStream? = null
    @Volatile var paused = false
    /** Bytes taken into the pause file. */
    @Volatile var bytesWritten = 0L
    /** The pause file's byte ceiling; 0 for none. */
    @Volatile var byteCeiling = 0L
    /** Chunks on their way to the pause file; a full queue means the writer cannot keep up. */
    val chunks = LinkedBlockingQueue<ByteArray>(512)
    @Volatile var writerThread: Thread? = null
    var lastFlushTime = 0L
    /** The stream's rate in bytes per second, smoothed; 0 until measured. */
    @Volatile var byteRate = 0L

    /** The ring: the latest chunks of the stream, oldest first, and their size. */
    val pendingQueue = ArrayDeque<ByteArray>()
    var pendingBytes = 0L
    /** Start (elapsed realtime) and byte count of the current rate window. */
    var rateWindowStart = 0L
    var rateWindowBytes = 0L

    /** The pause session: its file, and when and why it stopped taking data. */
    internal val sessionState = MutableStateFlow<RecordingState?>(null)

    /** How much of the past the ring keeps, from the time-shift setting. */
    val bufferSeconds: Long get() = appPreferences.readIntSafe(120, "timeshift_minutes") * 60L

    /** The ring's cap in bytes, by the memory the system grants the app: 96, 48 or 16 MiB. */
    val ringCapBytes: Lazy<Long> = lazy {
        val memoryClass = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.memoryClass ?: 128
        if (memoryClass >= 256) 96L shl 20 else if (memoryClass >= 128) 48L shl 20 else 16L shl 20
    }

    /** The pause file takes no more data; what it holds stays, and the session says why. */
    fun stopPauseBuffer(reason: WriteError) {
        synchronized(lock) {
            runCatching { output?.flush() }
            runCatching { output?.close() }
            output = null
            paused = false
        }
        chunks.clear()
        sessionState.value = sessionState.value?.copy(
            full = reason == WriteError.CEILING, stoppedAtMillis = System.currentTimeMillis(), stoppedReason = reason,
        )
    }

    /** Forgets the ring, for a new channel. */
    fun clear() {
        synchronized(pendingQueue) {
            pendingQueue.clear()
            pendingBytes = 0L
        }
        rateWindowStart = 0L
        rateWindowBytes = 0L
        byteRate = 0L
    }
}
