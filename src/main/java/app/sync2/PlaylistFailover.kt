package app.sync2

import android.util.Log
import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.Playlist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import kotlinx.coroutines.CoroutineScope

/**
 * Refresh [playlist], working through the playlist's provider addresses one at a time.
 *
 * The first address that answers ends the walk. A failure that points at an unreachable
 * address moves on to the next one; any other failure, or one on the last address, is thrown.
 */
private suspend fun PlaylistSyncManager.runPlaylistFailover(playlist: Playlist) {
    // The primary address plus each alternate, so there is always at least one attempt; two
    // alternates give three.
    val candidates = preferences.getAlternateHosts(playlist.id).size + 1
    var lastError: Throwable? = null

    for (attempt in 0 until candidates) {
        try {
            when (playlist) {
                is M3uPlaylist -> runForPlaylist(playlist.id) { runM3uRefresh(playlist) }
                is XtreamPlaylist -> runForPlaylist(playlist.id) { runXtreamRefresh(playlist) }
                is Enigma2Playlist -> runForPlaylist(playlist.id) { runEnigma2Refresh(playlist) }
                is StalkerPlaylist -> runForPlaylist(playlist.id) { runStalkerRefresh(playlist) }
            }
            // The first success ends the walk, so later addresses are never tried.
            return
        } catch (error: Throwable) {
            lastError = error

            val lastCandidate = attempt == candidates - 1
            if (lastCandidate || !error.indicatesUnreachableAddress()) {
                // Either we have used up our addresses, or retrying on another will not
                // be any different.
                break
            }

            Log.i(
                "Playlist",
                "address ${attempt + 1} of $candidates did not serve this playlist " +
                    "(${error.javaClass.simpleName}) — trying the next one",
            )
            // Move to the next address before retrying; otherwise every attempt would hit the same
            // one.
            hostRotation.advance(playlistName(playlist))
        }
    }

    throw lastError ?: IllegalStateException("The playlist did not load.")
}

/** The failover walk as a coroutine body, for the Java login flow that runs it with runBlocking. */
class PlaylistFailover(
    private val manager: PlaylistSyncManager,
    private val playlist: Playlist,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = manager.runPlaylistFailover(playlist)
}
