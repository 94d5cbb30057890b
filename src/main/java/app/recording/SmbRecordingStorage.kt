/*
 * Stores recordings on an SMB share whose host, share, folder and credentials are read from
 * profile preferences. Each file operation reads the settings through loadConfig, opens a fresh
 * connection with connect, and then releases it, either through use or by handing the session to
 * the returned SmbOutputStream. A file's address is the config's smbUrl plus the URI-encoded file
 * name, and resolvePath reverses that mapping, so addresses with another prefix are rejected.
 * Failures are swallowed and reported as null, false or an empty list.
 */
package app.recording

import android.net.Uri
import app.core.AppPreferences
import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.SmbConfig
import com.hierynomus.smbj.auth.AuthenticationContext
import com.hierynomus.smbj.share.DiskShare
import java.util.EnumSet
import java.util.concurrent.TimeUnit

class SmbRecordingStorage(private val appPreferences: AppPreferences) {

  /**
   * Returns null unless both host and share are non-blank; folder, user, password and domain
   * default to empty strings.
   */
  fun loadConfig(): SmbShareConfig? {
    val host = appPreferences.profilePrefs.getString("recording_smb_host", null)
    if (host.isNullOrBlank()) return null
    val share = appPreferences.profilePrefs.getString("recording_smb_share", null)
    if (share.isNullOrBlank()) return null

    return SmbShareConfig(
      host = host,
      share = share,
      folder = appPreferences.profilePrefs.getString("recording_smb_folder", null).orEmpty(),
      user = appPreferences.profilePrefs.getString("recording_smb_user", null).orEmpty(),
      password = appPreferences.profilePrefs.getString("recording_smb_password", null).orEmpty(),
      domain = appPreferences.profilePrefs.getString("recording_smb_domain", null).orEmpty(),
    )
  }

  /**
   * Builds a new client on every call, with a 12-second protocol timeout and a 60-second socket
   * timeout. If anything fails once the client exists, the client is closed and the error
   * rethrown, so the caller owns a session only on success.
   */
  fun connect(config: SmbShareConfig): SmbSession {
    val smbConfig =
      SmbConfig.builder()
        .withTimeout(12L, TimeUnit.SECONDS)
        .withSoTimeout(60L, TimeUnit.SECONDS)
        .build()
    val client = SMBClient(smbConfig)
    try {
    val connection = client.connect(config.host)
    val authContext =
      when {
        // A blank user name selects an anonymous login, and a blank domain is passed as null.
        config.user.isBlank() -> AuthenticationContext.anonymous()
        else ->
          AuthenticationContext(
            config.user,
            config.password.toCharArray(),
            config.domain.takeIf { it.isNotBlank() },
          )
      }

    // Servers that refuse anonymous logins are retried with the guest account.
    val session =
      try {
        connection.authenticate(authContext)
      } catch (e: Exception) {
        // A failure for a named user is rethrown unchanged; a failed guest login also propagates
        // to the outer catch.
        if (config.user.isBlank()) {
          connection.authenticate(AuthenticationContext("guest", CharArray(0), null))
        } else {
          throw e
        }
      }

    // A share that is not a DiskShare fails here with IllegalStateException, and the outer catch
    // then closes the client.
    val share = session.connectShare(config.share) as? DiskShare ?: error("That is not a shared folder")
    // Strips leading and trailing slashes of either kind and turns forward slashes into
    // backslashes, e.g. "/rec/tv/" becomes "rec\tv"; an empty folder means the share root.
    val normalizedFolder = config.folder.trim('/', '\\').replace('/', '\\')
    if (normalizedFolder.isNotBlank() && !share.folderExists(normalizedFolder)) {
      // A failed mkdir is ignored, and the session is still returned.
      runCatching { share.mkdir(normalizedFolder) }
    }
    return SmbSession(
      client = client,
      connection = connection,
      session = session,
      share = share,
      path = normalizedFolder,
    )
    } catch (e: Exception) {
      client.close()
      throw e
    }
  }

  /**
   * FILE_CREATE makes the open fail when the name is already taken, which leads to the single
   * rename retry below.
   */
  fun createRecordingFile(name: String, allowRenameOnConflict: Boolean): RecordingStream? {
    val result = runCatching {
      // This return leaves createRecordingFile with null before any retry, even when renaming is
      // allowed.
      val config = loadConfig() ?: return null
      val session = connect(config)
      val path = session.resolvePath(name)
      val share = session.share
      // If the open fails, the session just created is closed before the exception reaches
      // runCatching, since nothing else holds it.
      val file = try { share.openFile(
        path,
        EnumSet.of(AccessMask.GENERIC_WRITE),
        EnumSet.of(FileAttributes.FILE_ATTRIBUTE_NORMAL),
        SMB2ShareAccess.ALL,
        SMB2CreateDisposition.FILE_CREATE,
        null,
      ) } catch (e: Exception) { session.close(); throw e }
      // The address is smbUrl plus the encoded bare name, which is the form resolvePath expects.
      RecordingStream(
        uri = config.smbUrl + Uri.encode(name),
        name = name,
        stream = SmbOutputStream(file, session),
      )
    }
    if (result.isSuccess) return result.getOrNull()
    if (!allowRenameOnConflict) return null

    // Retry once under a suffixed name, e.g. when the file already exists.
    val base = name.substringBeforeLast('.')
    // Without a dot, base is the whole name and the extension defaults to ts, e.g. "show" becomes
    // "show (417).ts"; for "a.b.ts" the base is "a.b".
    val ext = name.substringAfterLast('.', "ts")
    // The suffix is the epoch milliseconds modulo 1000, a number from 0 to 999.
    val renamed = "$base (${System.currentTimeMillis() % 1000}).$ext"
    // The retry passes false, so at most one renamed attempt is made.
    return if (renamed != name) createRecordingFile(renamed, false) else null
  }

  /**
   * Returns true only if the address maps into the configured share and rm completes; any
   * exception yields false.
   */
  fun deleteFile(uri: String): Boolean {
    return runCatching {
      val config = loadConfig() ?: return false
      val path = resolvePath(uri, config) ?: return false
      // use closes the session after the removal, whether or not rm throws.
      connect(config).use { session ->
        session.share.rm(session.resolvePath(path))
      }
      true
    }.getOrDefault(false)
  }

  /**
   * A connection or lookup failure reports false, which looks the same as a missing file.
   */
  fun fileExists(uri: String): Boolean {
    return runCatching {
      val config = loadConfig() ?: return false
      val path = resolvePath(uri, config) ?: return false
      connect(config).use { session ->
        session.share.fileExists(session.resolvePath(path))
      }
    }.getOrDefault(false)
  }

  /**
   * Lists the entries directly in the configured folder, skipping "." and ".." and anything with
   * the directory attribute; an unreachable share yields an empty list.
   */
  fun listFiles(): List<FoundFile> {
    return runCatching {
      val config = loadConfig() ?: return emptyList()
      connect(config).use { session ->
        val folder = session.path.replace('/', '\\').trim('\\')
        session.share.list(folder)
          .filterNot { it.fileName == "." || it.fileName == ".." }
          .filterNot { it.fileAttributes and FileAttributes.FILE_ATTRIBUTE_DIRECTORY.value != 0L }
          .map { info ->
            FoundFile(
              uri = config.smbUrl + Uri.encode(info.fileName),
              name = info.fileName,
              bytes = info.endOfFile,
              modifiedAtMillis = info.lastWriteTime.toEpochMillis(),
            )
          }
      }
    }.getOrDefault(emptyList())
  }

  /**
   * Maps an address back to a share-relative name, e.g. smbUrl plus "a%20b.ts" gives "a b.ts"; an
   * address without the prefix, or one that decodes to blank, gives null.
   */
  private fun resolvePath(uri: String, config: SmbShareConfig): String? {
    val prefix = config.smbUrl
    if (!uri.startsWith(prefix)) return null
    val encoded = uri.removePrefix(prefix)
    // If decoding throws, the still-encoded text is used as the name.
    return runCatching { Uri.decode(encoded) }.getOrDefault(encoded).takeIf { it.isNotBlank() }
  }

  @Volatile private var cachedShare: SmbSession? = null

  companion object {
    /**
     * Checks only the scheme prefix, independent of the configured host or share.
     */
    fun isSmbUri(uri: String): Boolean = uri.startsWith("smb://")
  }
}
