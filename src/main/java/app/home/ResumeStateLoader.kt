/*
 * Chooses the playlist to open at startup and whether to open live TV, then publishes the result
 * to _stateFlow. Before choosing, it prunes playlists that a cached device pairing does not list.
 */
package app.home

import app.core.AppPreferences
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun PlayerViewModel.ResumeStateLoader() {
    // Waits at most 2.5 seconds; a timeout yields null and skips the pruning.
    val pairing = withTimeoutOrNull(2500L) { devicePairingRepository.cachedPairing() }
    if (pairing != null) {
        // A failed import of the paired sources must not block picking the start playlist.
        runCatching {
            val sources = pairing.sources.map { it.id to it.type }
            playlistRepository.removeUnlistedPlaylists(sources)
        }
    }
    val playlists = playlistRepository.playlistsFor()
    val remembered = appPreferences.getActivePlaylistId()
    // Prefers the remembered active playlist, else the first one; with no playlists, DetailUiState
    // is set.
    val target = playlists.firstOrNull { it.id == remembered } ?: playlists.firstOrNull()
    _stateFlow.value = if (target != null) {
        ReadyState(target.id, shouldOpenLive(appPreferences))
    } else {
        DetailUiState
    }
}

private fun PlayerViewModel.shouldOpenLive(prefs: AppPreferences): Boolean {
    val startScreen = prefs.profilePrefs.getString("start_screen", "resume") ?: "resume"
    // When start_screen is missing it counts as "resume": live opens only if resume_live_tv
    // (default true) and last_left_in_live_tv (default false) are both true.
    return when (startScreen) {
        "home" -> false
        "live" -> true
        else -> prefs.profilePrefs.getBoolean("resume_live_tv", true) &&
            prefs.profilePrefs.getBoolean("last_left_in_live_tv", false)
    }
}
