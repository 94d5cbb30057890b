/*
 * Loops until its coroutine is cancelled, waking every 15 minutes. It refreshes the current
 * playlist when addonClient says a sync is due and queues a guide download for each playlist whose
 * refresh interval has elapsed.
 */
package app.home2

import android.util.Log
import app.core.AppPreferences
import app.sync2.ChannelRepository
import kotlinx.coroutines.delay

class PlaylistRefresher(
    private val viewModel: HomeViewModel,
) {
    private val channels: ChannelRepository
        get() = viewModel.repository

    suspend fun run() {
        while (true) {
            delay(15 * 60_000L)
            // Without an account for the current playlist, the whole cycle is skipped, guide
            // checks included.
            val selected = channels.fetchPortalAccount(viewModel.playlistId) ?: continue
            if (viewModel.addonClient.isSyncDue(viewModel.playlistId)) {
                Log.i("Schedule", "playlist interval elapsed — refreshing")
                runCatching { channels.syncPlaylist(selected) }.onSuccess { result ->
                    // The sync reports its own outcome; only a successful one updates the timestamp.
                    if (result.isSuccess) {
                        viewModel.addonClient.setLastSyncTime(viewModel.playlistId, System.currentTimeMillis())
                    }
                }
            }
            // An empty id list falls back to the current playlist alone.
            val playlists = viewModel.addonClient.getAllPlaylistIds().ifEmpty { listOf(viewModel.playlistId) }
            // With one playlist, the account already fetched is reused instead of syncing all of
            // them.
            val byId = if (playlists.size > 1) channels.runInitialSync().associateBy { it.playlistId } else mapOf(viewModel.playlistId to selected)
            for (id in playlists) {
                val account = byId[id] ?: continue
                // A refresh interval of zero or less turns guide downloads off for that playlist.
                val every = viewModel.addonClient.getEpgRefreshHours(id).takeIf { it > 0 } ?: continue
                val last = AppPreferences.readLongSafe(withPrefix(id, "last_epg_sync_"), 0L, viewModel.addonClient.profilePrefs)
                // With every = 6 the interval is 6 × 3,600,000 = 21,600,000 ms. A missing
                // timestamp reads as 0, so the download is due at once.
                if (System.currentTimeMillis() - last >= every * 3_600_000L) {
                    Log.i("Schedule", "guide interval elapsed for playlist $id — downloading")
                    viewModel.epgSyncManager.enqueueEpgDownload(account, 0L)
                }
            }
        }
    }
}
