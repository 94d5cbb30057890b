/*
 * Tests an SMB recording share and turns the outcome into a user-facing message in the view model
 * state. The test runs on the IO dispatcher: it connects, stores the free space and the time it
 * was seen in device preferences, then proves write access with a throwaway file. Any exception
 * along the way becomes a failure. Its message is matched against known SMB status texts to choose
 * a localized string. Both outcomes end with one state update that also clears the testing flag.
 */
package app.recording.settings

import app.recording.SmbShareConfig
import app.recording.SmbSession
import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2ShareAccess
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.EnumSet
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal suspend fun RecordingViewModel.errorMessageUpdate(cfg: SmbShareConfig) {
    val result = withContext(Dispatchers.IO) {
        runCatching {
            networkShare.connect(cfg).use { session: SmbSession ->
                val free = session.share.shareInformation.freeSpace
                networkShare.appPreferences.devicePrefs.persistLong("recording_smb_free", free)
                networkShare.appPreferences.devicePrefs.persistLong("recording_smb_seen",
                    System.currentTimeMillis())
                // Confirm write access by writing a one-byte test file and deleting it again.
                val testPath = session.resolvePath(".m3ufy-write-test")
                // FILE_OVERWRITE_IF creates the file or truncates a leftover one, and one zero
                // byte is written at file offset 0.
                session.share.openFile(
                    testPath,
                    EnumSet.of(AccessMask.GENERIC_WRITE),
                    EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
                    SMB2ShareAccess.ALL,
                    SMB2CreateDisposition.FILE_OVERWRITE_IF,
                    null,
                ).use { it.write(ByteArray(1), 0, 0, 1) }
                // A failed delete is swallowed, so the test still counts as writable.
                runCatching { session.share.rm(testPath) }
                free
            }
        }
    }
    val msg = result.fold(
        onSuccess = { free ->
            if (free > 0) {
                // For example, 5368709120 bytes gives gb = 5.0 and shows "5 GB". 524288000 bytes
                // gives about 0.49 GB, so it shows "500 MB" instead.
                val gb = free.toDouble() / (1024 * 1024 * 1024)
                val s = if (gb >= 1.0) String.format(Locale.getDefault(), "%.0f GB", gb)
                        else String.format(Locale.getDefault(), "%.0f MB", free.toDouble() / (1024 * 1024))
                context.getString(R.string.rec_smb_error_writable, s)
            } else {
                context.getString(R.string.rec_smb_error_writable_zero_free)
            }
        },
        onFailure = { e ->
            val raw = (e.message.orEmpty() + " " + e.cause?.message.orEmpty())
            when {
                // The checks run in order, so a text naming both an access status and a share
                // status is reported as an auth problem. The cause's message is included because
                // the status text may sit only in the wrapped exception.
                raw.contains("STATUS_LOGON_FAILURE", ignoreCase = true) ||
                raw.contains("STATUS_ACCESS_DENIED", ignoreCase = true) ||
                raw.contains("password", ignoreCase = true) -> R.string.rec_smb_error_auth
                raw.contains("STATUS_BAD_NETWORK_NAME", ignoreCase = true) ||
                raw.contains("not a shared folder", ignoreCase = true) -> R.string.rec_smb_error_share
                raw.contains("STATUS_MEDIA_WRITE_PROTECTED", ignoreCase = true) ||
                raw.contains("read-only", ignoreCase = true) -> R.string.rec_smb_error_readonly
                // Network failures are recognised by exception type as well as by text. An
                // unmatched error shows its raw message, or the exception's class name when there
                // is no message.
                e is UnknownHostException || e is SocketTimeoutException ||
                e is ConnectException || raw.contains("timed out", ignoreCase = true) ->
                    R.string.rec_smb_error_host
                else -> 0
            }.let { if (it != 0) context.getString(it) else e.message ?: e.javaClass.simpleName }
        }
    )
    state.update { it.copy(smbError = msg, smbTesting = false) }
}
