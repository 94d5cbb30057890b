/*
 * Loads artwork for a match off the main thread and publishes it only if that match is still the
 * featured one.
 */
package app.player.ui

import app.sync2.SportsArtwork
import app.sync2.SportsEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LoadEpgAction(
    private val viewModel: PlaylistViewModel,
    private val match: SportsEvent,
) {
    suspend operator fun invoke() {
        delay(260)
        val artwork = runCatching { withContext(Dispatchers.IO) { viewModel.sportsRepository.resolveArtwork(match) } }
            .getOrElse { if (it is CancellationException) throw it; return }
        val stillFeatured = viewModel.uiState.value.featured?.id == match.id
        if (stillFeatured) {
            viewModel.playerState = artwork
            viewModel.uiState.value = viewModel.uiState.value.copy(
                featuredArtwork = artwork,
            )
        }
    }
}
