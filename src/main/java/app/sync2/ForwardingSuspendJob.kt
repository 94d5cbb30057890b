/*
 * Holds one playlist page request's arguments and passes them on when run is called, with
 * requestId placed last. Exceptions pass straight through.
 */
package app.sync2

import app.catalog.StalkerPlaylist

/* Forwards to PlaylistContentSync.fetchPage. */
internal class ForwardingSuspendJob(
    private val requestId: Int,
    private val service: PlaylistSyncManager,
    private val api: StalkerPlaylist,
    private val key: String,
    private val extra: String,
) {

    suspend fun run(): List<ContentData> =
        PlaylistContentSync.fetchPage(service, api, key, extra, requestId)
}
