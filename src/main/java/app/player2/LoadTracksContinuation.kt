/*
 * Fetches addon streams for one episode, picks one and starts playback, reporting progress and
 * errors through the view model's UI state. Loading is flagged first. A failed fetch or an empty
 * pick clears the flag and sets an error. Otherwise the chosen index is recorded before playback
 * starts.
 */
package app.player2

import app.sync2.AddonStream
import com.brivetor.app.R
import kotlinx.coroutines.flow.update
import kotlin.coroutines.cancellation.CancellationException

private suspend fun loadStreamsAndPlay(
    vm: PlayerViewModel,
    index: Int,
    id: String,
    type: String,
    seasonEpisode: Pair<Int, Int>,
) {
    vm.uiState.update {
        it.copy(isLoadingStream = true, loadingMessage = vm.context.getString(R.string.finding_streams))
    }
    // Failures are caught so the error can be shown.
    val streamsResult = runCatching {
        vm.addonClient.fetchStreams(type, true, seasonEpisode.first, seasonEpisode.second)
    }
    // A thrown fetch shows its own error; cancellation is passed on.
    streamsResult.exceptionOrNull()?.let { e ->
        if (e is CancellationException) throw e
        vm.uiState.update {
            it.copy(isLoadingStream = false, errorMessage = e.message ?: vm.context.getString(R.string.error_no_stream_selected))
        }
        return
    }
    val streams = streamsResult.getOrNull() ?: emptyList<AddonStream>()
    // The stored selection from the last successful pick goes in here; a null pick ends with the
    // no-stream error.
    val selectedStream = vm.addonClient.pickBestStream(vm.selectedStreamUrl, streams)
    if (selectedStream == null) {
        vm.uiState.update {
            it.copy(isLoadingStream = false, errorMessage = vm.context.getString(R.string.error_no_stream_selected))
        }
    } else {
        // Keeps the label, or the URL when the label is null, as the hint for the next pick.
        vm.selectedStreamUrl = selectedStream.label ?: selectedStream.url

        vm.isLoadingStream = false
        vm.selectedStreamIndex = index

        vm.uiState.update { it.copy(isLoadingStream = false, currentStreamIndex = index) }
        vm.startPlayback(id, type, seasonEpisode.first, seasonEpisode.second, selectedStream.streamUrl)
    }
}
