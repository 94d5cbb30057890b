/*
 * Loads all playlists through the channel repository's initial sync, finds the one matching
 * itemId, and rebuilds it with typeLabel as its new address. Credentials are updated according to
 * the playlist's kind. It then fetches the playlist's content and syncs it, ignoring failures in
 * both steps. The playlist items are rebuilt after each step, so the list reflects the fetch
 * before the sync finishes.
 */
package app.settings

import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.network2.Enigma2Client
import app.sync2.ChannelRepository
import app.ui.util.AppUtils

/**
 * Finds the playlist by id and updates it with the new credentials before syncing.
 */
class FindItemJob(
    private val owner: HomeViewModel,
    private val typeLabel: String,
    private val username: String,
    private val password: String,
    private val itemId: Long,
) {
    suspend fun run() {
        val repo = owner.playlistRepository as ChannelRepository
        val all = repo.runInitialSync()
        // An unknown id ends the job without fetching, syncing or rebuilding anything.
        val existing = all.find { it.id == itemId } ?: return
        // Blank inputs keep the old credentials. A MAC of exactly 12 hex digits is reformatted, so
        // "aa-bb-cc-dd-ee-ff" becomes "AA:BB:CC:DD:EE:FF". An Enigma2 address that fails to
        // normalize aborts the job.
        val updated = when (existing) {
            is XtreamPlaylist -> existing.copy(
                serverUrl = typeLabel.trimEnd('/'),
                username = username.trim().ifBlank { existing.username },
                password = password.trim().ifBlank { existing.password },
            )
            is StalkerPlaylist -> existing.copy(
                portalUrl = typeLabel.trimEnd('/'),
                macAddress = username.trim().uppercase()
                    .filter { it in "0123456789ABCDEF" }
                    .let { mac -> if (mac.length == 12) mac.chunked(2).joinToString(":") else existing.macAddress },
            )
            is M3uPlaylist -> existing.copy(url = typeLabel)
            is Enigma2Playlist -> existing.copy(
                serverUrl = runCatching { Enigma2Client.normalizeAddress(typeLabel).address }
                    .getOrNull() ?: return,
            )
        }
        runCatching { AppUtils.fetchPlaylist(owner.playlistRepository, updated) }
        owner.buildPlaylistItems()
        // A failed sync is swallowed, and the list is still rebuilt below.
        runCatching { repo.syncPlaylist(updated) }
        owner.buildPlaylistItems()
    }
}
