/*
 * Saves each remote source as a playlist, reusing the id of a stored playlist with the same key,
 * then syncs only the first and makes it the active playlist. Progress is reported through
 * vm.state: importingMessage while work runs, then either loggedInPlaylistId or an errorMessage.
 * On any failure the sources go into vm.failedSources, busy is cleared and finish() is called, so
 * PlaylistPoller will filter those sources out.
 */
package app.onboarding

import app.catalog.Enigma2Playlist
import app.catalog.M3uPlaylist
import app.catalog.Playlist
import app.catalog.StalkerPlaylist
import app.catalog.XtreamPlaylist
import app.guide.AppUtils2
import app.sync2.PlaylistSaveAction
import app.sync2.RemoteSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PlaylistImporter(
    private val vm: Reloadable,
    private val playlists: List<RemoteSource>,
) {

    suspend fun run() {
        vm.state.value = vm.state.value.copy(importingMessage = "Setting up your playlist…")
        
        // Set only after the first source syncs; it stays null when the list is empty or the sync
        // fails.
        var syncedId: Long? = null

        try {
            playlists.forEachIndexed { index, remote ->
                val playlist = remote.source
                val key = AppUtils2.playlistKey(playlist)
                val repo = vm.repository
                val existing = repo.playlistsFor().firstOrNull { AppUtils2.playlistKey(it) == key }
                // Falls back to 0L when no stored playlist has the same key; the id actually used
                // afterwards is the one returned by the save below.
                val id = existing?.id ?: 0L
                val configured = playlist.withId(id)
                
                // Saving runs on the IO dispatcher, and its returned id replaces the provisional
                // one for the EPG settings, the sync and activation.
                val persistedId = withContext(Dispatchers.IO) { 
                    PlaylistSaveAction(repo, configured, remote.serverId).run() 
                }
                
                remote.epgUrl?.let { vm.preferences.setCustomEpgUrls(persistedId, listOf(it)) }

                val synced = configured.withId(persistedId)
                
                // Only the first playlist is synced right away.
                if (index == 0) {
                    val result = repo.syncPlaylist(synced)
                    // A sync failure returns from run immediately, so sources after the first are
                    // never saved.
                    result.onFailure { error ->
                        vm.failedSources = playlists
                        vm.busy = false
                        vm.state.value = vm.state.value.copy(
                            importingMessage = null,
                            errorMessage = vm.toErrorMessage(error),
                        )
                        vm.finish()
                        return
                    }
                    
                    syncedId = persistedId
                    vm.tracker.markIfNew(persistedId)
                    vm.preferences.setLastSync(persistedId, System.currentTimeMillis())

                    vm.epgRepository.enqueueSync(synced, 0L)
                }
            }
            
            // With an empty source list nothing was synced, so run returns here without clearing
            // importingMessage.
            val finishedId = syncedId ?: return
            val currentActive = vm.preferences.getActivePlaylistId()
            // Example: active 5 and finished 9 gives 5, which is appended to the extra active ids;
            // if the active id is already 9 this is null and nothing is added.
            val previousActive = currentActive.takeIf { it != finishedId }

            if (previousActive != null) {
                val recent = vm.preferences.getExtraActivePlaylistIds()
                // LinkedHashSet keeps insertion order and holds the previous id only once, even if
                // it was already present.
                vm.preferences.setExtraActivePlaylistIds(LinkedHashSet(recent + previousActive))
            }
            
            vm.preferences.setActivePlaylistId(finishedId)
            vm.state.value = vm.state.value.copy(importingMessage = null, loggedInPlaylistId = finishedId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            vm.failedSources = playlists
            vm.busy = false
            vm.state.value = vm.state.value.copy(importingMessage = null, errorMessage = vm.toErrorMessage(e))
            vm.finish()
        }
    }

    /**
     * Copies the playlist with the given id, keeping its concrete subtype.
     */
    private fun Playlist.withId(id: Long): Playlist = when (this) {
        is Enigma2Playlist -> copy(id = id)
        is XtreamPlaylist -> copy(id = id)
        is M3uPlaylist -> copy(id = id)
        is StalkerPlaylist -> copy(id = id)
    }
}
