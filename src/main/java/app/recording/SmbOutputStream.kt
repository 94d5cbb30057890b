package app.recording

import com.hierynomus.smbj.share.File
import java.io.OutputStream

/**
 * Writes to a file on an SMB share. Closing the stream also closes the file and
 * the session it was opened in.
 */
class SmbOutputStream(
    private val file: File,
    private val session: SmbSession
) : OutputStream() {

    /**
     * The file's write stream is opened once, at construction, not on first write.
     */
    private val out = file.outputStream

    override fun write(b: Int) = out.write(b)
    override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)
    override fun flush() = out.flush()
    /**
     * Failures closing the stream or file are ignored; the session goes last and catches its own
     * errors.
     */
    override fun close() {
        runCatching { out.close() }
        runCatching { file.close() }
        session.close()
    }
}
