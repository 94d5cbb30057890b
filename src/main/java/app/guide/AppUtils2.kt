package app.guide

import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.Playlist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.core.DatabaseErrorKind
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object AppUtils2 {
    /** The kind of a local database failure (locked or corrupted), or null for any other error. */
    @JvmStatic
    fun classifyDatabaseError(error: Throwable): DatabaseErrorKind? = when (error) {
        is android.database.sqlite.SQLiteDatabaseLockedException -> DatabaseErrorKind.LOCKED
        is android.database.sqlite.SQLiteDatabaseCorruptException -> DatabaseErrorKind.CORRUPTED
        else -> null
    }

    /** Guide text trimmed, or null when nothing is left. */
    fun String?.cleanOrNull(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

    /** A source's identity whatever its id: its kind, address and account (deleted sources are kept by it). */
    fun playlistKey(playlist: Playlist): String = when (playlist) {
        is XtreamPlaylist -> "XTREAM|${playlist.serverUrl.trimEnd('/')}|${playlist.username}"
        is M3uPlaylist -> "M3U|${playlist.url}"
        is StalkerPlaylist -> "STALKER|${playlist.portalUrl.trimEnd('/')}|${playlist.macAddress}"
        is Enigma2Playlist -> "ENIGMA2|${playlist.serverUrl.trimEnd('/')}|${playlist.streamPort}"
    }
}

/** The address itself when it is a well-formed http(s) URL, else null (guide icons, logos). */
fun String?.toValidHttpUrl(): String? = this?.trim()?.takeIf { it.toHttpUrlOrNull() != null }
