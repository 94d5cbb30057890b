/*
 * Schedules a recording of a match on a requested channel, using the stream address found in the
 * favorites store, and reports the outcome as a notice.
 */
package app.player.ui

import app.sync2.SportsChannel
import app.sync2.SportsEvent

class RecordChannelAction(
    private val viewModel: PlaylistViewModel,
    private val request: SportsChannel,
    private val match: SportsEvent,
) {
    suspend operator fun invoke() {
        val channel = runCatching { viewModel.favoritesStore.findChannel(request.playlistId, request.channelId) }.getOrNull()
        // A lookup that throws counts as a missing channel and also closes the search.
        if (channel == null) {
            viewModel.uiState.value = viewModel.uiState.value.copy(
                searchingFor = null,
                notice = "That channel is no longer in the playlist.",
            )
            return
        }

        val logo = request.logoUrl ?: request.publishedLogoUrl
        // End time is start plus duration, so a start of 1_000_000 and a duration of 5_400_000
        // give 6_400_000. Only failures carried in the returned Result become a notice, and a
        // thrown exception leaves invoke.
        val result = viewModel.recordings.scheduleRecording(
            playlistId = request.playlistId,
            channelId = request.channelId,
            channelName = request.name,
            channelLogo = logo,
            programTitle = match.name,
            category = match.league,
            streamUrl = channel.streamUrl,
            startMillis = match.startMillis,
            endMillis = match.startMillis + match.durationMillis,
        ).fold(
            onSuccess = { "Recording set: ${match.name} on ${request.name}" },
            onFailure = { it.message ?: "The recording could not be set." },
        )

        // Search state is cleared after both success and failure.
        viewModel.uiState.value = viewModel.uiState.value.copy(
            searchingFor = null,
            notice = result,
            searchResults = emptyList(),
            searchDone = false,
        )
    }
}
