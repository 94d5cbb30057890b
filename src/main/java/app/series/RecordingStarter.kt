/*
 * Builds a readable episode label and a source id derived from the stream label, passes them with
 * the stream's headers to the recording repository, and turns the returned Result into one message
 * stored in searchQueryState.
 */
package app.series

import app.catalog.Episode
import app.recording.RecordingUnavailableException
import app.sync2.AddonStream

/**
 * Starts the recording for an addon-sourced series episode through the recording
 * repository and posts the outcome message.
 */
class RecordingStarter(
    private val viewModel: SeriesViewModel,
    private val source: AddonStream,
    private val item: Episode,
) {
    suspend fun start() {
        val snapshot = viewModel.uiStateFlow.value
        val showName = snapshot.title.ifBlank { item.title }
        // For a show titled Show, season 3, episode 7 this gives "Show · S03E07"; padStart only
        // widens to two digits, so season 120 stays "S120".
        val episodeLabel = "$showName · S" +
            item.seasonNumber.toString().padStart(2, '0') +
            "E" +
            item.episodeNumber.toString().padStart(2, '0')
        val sourceLabel = source.label
        // The id is the label's hashCode written in base 16, so a negative hash keeps its minus
        // sign, giving for example "addon:-ff".
        val sourceId = "addon:" + Integer.toString(sourceLabel.hashCode(), 16)
        val episodeTitle = item.title.takeIf { it.isNotBlank() }
        val episodeArt = item.thumbnailUrl ?: snapshot.logoUrl
        val result = viewModel.recordingRepository.startRecording(
            playlistId = viewModel.playlistId,
            sourceId = sourceId,
            sourceTitle = episodeLabel,
            channelName = episodeTitle,
            channelIcon = episodeArt,
            playlistName = sourceLabel,
            headers = source.headers,
            isSeries = true,
        )
        val failure = result.exceptionOrNull()
        val announcement = when {
            failure == null ->
                viewModel.appContext.getString(
                    R.string.recording_started,
                    result.getOrNull()!!.title,
                )
            // A recording-unavailable failure gets a fixed message; any other failure shows its
            // own message, or the generic series error when it has none.
            failure is RecordingUnavailableException ->
                viewModel.appContext.getString(R.string.error_pvr_unavailable)
            else -> failure.message ?: viewModel.appContext.getString(R.string.error_series_failed)
        }
        viewModel.searchQueryState.value = announcement
    }
}
