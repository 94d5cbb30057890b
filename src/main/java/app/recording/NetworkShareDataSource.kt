package app.recording

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSpec
import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.smbj.share.File
import java.io.IOException
import java.util.EnumSet

/**
 * Streams a recording that lives on a network share.
 *
 * The share's session is kept and reused across opens, and while the player
 * consumes one chunk the next one is already being read on a background
 * thread.
 *
 * Not thread-safe.
 */

// Largest read asked of the server, and the size of each buffer.
private const val FORWARD_BUFFER_BYTES = 1_048_576

internal class NetworkShareDataSource(
    private val share: SmbRecordingStorage,
) : BaseDataSource(/* isNetwork = */ true) {

    private var file: File? = null
    private var uri: Uri? = null
    private var position = 0L
    private var bytesRemaining = 0L

    /** Bytes asked of the server per read; set from the negotiated maximum in open() */
    internal var chunkSize = FORWARD_BUFFER_BYTES
    /**
     * Two equal buffers are swapped: the player copies from this one while the read-ahead task
     * fills spareBuffer. chunkSize never exceeds their size, so a read always fits.
     */
    private var buffer = ByteArray(FORWARD_BUFFER_BYTES)
    internal var spareBuffer = ByteArray(FORWARD_BUFFER_BYTES)
    private var bufferFill = 0
    private var bufferPos = 0

    /** The next chunk, already being read from the server */
    private var readAhead: java.util.concurrent.Future<Int>? = null

    /** Runs the read-ahead off the player's thread */
    private var executor: java.util.concurrent.ExecutorService? = null

    /** Where the read-ahead picks up — the offset a sequential playback read will reach next */
    private var prefetchOffset = 0L

    override fun getUri(): Uri? = uri

    override fun open(dataSpec: DataSpec): Long {
        transferInitializing(dataSpec)
        uri = dataSpec.uri
        val settings = share.loadConfig()
            ?: throw IOException("No network drive is set up")
        val path = share.resolvePath(dataSpec.uri.toString(), settings)
            ?: throw IOException("That recording is on another drive")

        // The session is kept between opens and only rebuilt once it has dropped.
        val session = synchronized(share) {
            val cached = share.session
            // The connection check can itself throw on a dropped link; a throw counts as
            // disconnected.
            if (cached != null &&
                runCatching { cached.connection.isConnected && cached.diskShare.isConnected }.getOrDefault(false)
            ) {
                cached
            } else {
                if (cached != null) runCatching { cached.close() }
                SmbRecordingStorage.connect(settings).also { share.session = it }
            }
        }

        // How much the server will hand back per request. A broken
        // negotiation number must not stop playback — fall back to 64 kB.
        val negotiated = runCatching { session.connection.negotiatedProtocol.maxReadSize }.getOrDefault(0)
        // Always between 64 kB and 1 MB. For example, 8 MB negotiated becomes 1 MB, and 32 kB
        // becomes 64 kB.
        chunkSize = if (negotiated > 0) {
            negotiated.coerceAtMost(FORWARD_BUFFER_BYTES).coerceAtLeast(64 * 1024)
        } else {
            64 * 1024
        }
        if (chunkSize < FORWARD_BUFFER_BYTES) {
            android.util.Log.i("NetworkShare", "share reads at most ${chunkSize / 1024} kB a request")
        }

        val opened = session.diskShare.openFile(
            session.remotePath(path),
            EnumSet.of(AccessMask.GENERIC_READ),
            null,
            SMB2ShareAccess.ALL,
            SMB2CreateDisposition.FILE_OPEN,
            null,
        )
        file = opened
        val fileLength = runCatching {
            opened.getFileInformation().getStandardInformation().getEndOfFile()
        }.getOrElse { byName ->
            // Some servers will not say how long a file is but will list it
            // in its folder, so the length comes from there; only if both
            // refuse does playback fail.
            android.util.Log.i(
                "NetworkShare",
                "share will not say how long the file is (${byName.javaClass.simpleName}); asking the folder instead",
            )
            val fromFolder = runCatching {
                // The folder is listed with backslashes and no leading or trailing separator. The
                // entry must match path exactly.
                session.diskShare.list(session.folder.replace('/', '\\').trim('\\'))
                    .firstOrNull { it.getFileName() == path }
                    ?.getEndOfFile()
            }.getOrNull()
            val length = fromFolder ?: throw IOException("That recording could not be measured on the drive")
            android.util.Log.i("NetworkShare", "folder says the recording is ${length / (1024 * 1024)} MB")
            length
        }
        position = dataSpec.position
        // A length given by the player wins. Otherwise the rest of the file is used: a 100 MB file
        // opened at 40 MB gives 60 MB, and never less than zero.
        bytesRemaining = if (dataSpec.length != C.LENGTH_UNSET.toLong()) {
            dataSpec.length
        } else {
            (fileLength - position).coerceAtLeast(0)
        }
        // A position equal to the length is allowed. It leaves 0 bytes, so the first read()
        // reports end of input.
        if (position > fileLength) throw IOException("That recording is shorter than the player expected")
        bufferFill = 0
        bufferPos = 0
        prefetchOffset = position
        readAhead = null
        // Each open gets its own single thread, so at most one read-ahead runs at a time. close()
        // shuts it down.
        executor = java.util.concurrent.Executors.newSingleThreadExecutor()
        transferStarted(dataSpec)
        return bytesRemaining
    }

    override fun read(buf: ByteArray, offset: Int, readLength: Int): Int {
        if (readLength == 0) return 0
        if (bytesRemaining == 0L) return C.RESULT_END_OF_INPUT

        if (bufferPos >= bufferFill) {
            val active = file ?: throw IOException("The recording was closed")
            val pending = readAhead
            // The prefetched chunk started at prefetchOffset, which equals position while the
            // player reads in order.
            val fresh = if (pending != null) {
                readAhead = null
                val result = try {
                    pending.get()
                } catch (e: Throwable) {
                    // The task's own failure arrives wrapped; report its cause.
                    throw IOException("The network drive stopped answering", e.cause ?: e)
                }
                // The read-ahead filled the spare buffer; make it the current one.
                val filled = spareBuffer
                spareBuffer = buffer
                buffer = filled
                result
            } else {
                // With nothing prefetched, for example on the first read after open, the chunk is
                // read here on the player's thread.
                active.read(buffer, position, 0, chunkSize)
            }
            // An empty or negative read from the server ends the stream, even if bytesRemaining is
            // still above zero.
            if (fresh <= 0) {
                bufferFill = 0
                bufferPos = 0
                return C.RESULT_END_OF_INPUT
            }
            bufferFill = fresh
            bufferPos = 0
            // The next read-ahead starts right after the chunk just loaded.
            prefetchOffset = position + fresh
        }

        // Limited by the caller's request, the buffered bytes and bytesRemaining. The result is at
        // most readLength, so toInt() cannot overflow.
        val copyCount = minOf(readLength.toLong(), (bufferFill - bufferPos).toLong(), bytesRemaining).toInt()
        System.arraycopy(buffer, bufferPos, buf, offset, copyCount)
        bufferPos += copyCount
        position += copyCount
        bytesRemaining -= copyCount
        bytesTransferred(copyCount)

        // A prefetch starts only when more is owed than is buffered. For example, 300 kB remaining
        // with 200 kB buffered starts one. Only one is ever pending.
        if (readAhead == null && bytesRemaining - (bufferFill - bufferPos) > 0) {
            val active = file
            if (active != null) {
                val offset = prefetchOffset
                // If submit fails, no read-ahead is pending, and the next refill reads
                // synchronously.
                readAhead = try { executor?.submit(ReadAheadTask(active, this, offset)) } catch (_: Throwable) { null }
            }
        }

        return copyCount
    }

    override fun close() {
        val wasOpen = file != null
        // The task is stopped before the file it reads from is closed.
        runCatching { readAhead?.cancel(true) }
        readAhead = null
        runCatching { executor?.shutdownNow() }
        executor = null
        runCatching { file?.close() }
        file = null
        uri = null
        // The share's session is not closed here — open() reuses it.
        if (wasOpen) transferEnded()
    }
}
