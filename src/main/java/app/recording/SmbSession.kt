package app.recording

import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.connection.Connection
import com.hierynomus.smbj.session.Session
import com.hierynomus.smbj.share.DiskShare

/**
 * An open SMB share together with the client, connection and session behind it.
 * Closing closes the share, then the session, then the connection, then the client.
 */
class SmbSession(
    val client: SMBClient,
    val connection: Connection,
    val session: Session,
    val share: DiskShare,
    /** Folder inside the share. */
    val path: String
) : AutoCloseable {
    /** The full share-relative path for a filename, ready for smbj. */
    fun resolvePath(name: String): String =
        if (path.isBlank()) name else "${path.replace('/', '\\').trim('\\')}\\$name"

    /**
     * Inner resources close before the ones they depend on. Each step catches its own failure, so
     * a failed share close still lets the session, connection and client close.
     */
    override fun close() {
        runCatching { share.close() }
        runCatching { session.close() }
        runCatching { connection.close() }
        runCatching { client.close() }
    }
}
