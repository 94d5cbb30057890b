/*
 * Passes the playlist to the repository's importM3uPlaylist, and any exception reaches the caller.
 */
package app.sync2

import app.catalog.M3uPlaylist

/** Re-imports a playlist. */
private class PlaylistRefreshJob(
    private val repository: ChannelRepository,
    private val playlist: M3uPlaylist,
) {
    private suspend fun run() {
        repository.importM3uPlaylist(playlist)
    }
}
