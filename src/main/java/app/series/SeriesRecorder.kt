/*
 * Resolves an episode from the playlist by title, then an addon id for its series, and records the
 * episode through the recording repository. If either lookup throws or comes back empty, the
 * generic series error is written to searchQueryState and nothing is recorded.
 */
package app.series

import app.catalog.ContentType
import app.recording.RecordingUnavailableException

/**
 * Resolves the series episode behind a title and its addon, starts a recording of it,
 * and posts the outcome message.
 */
class SeriesRecorder(
    private val viewModel: SeriesViewModel,
    private val title: String,
) {
    suspend fun record() {
        val context = viewModel.appContext
        val episode =
            runCatching { viewModel.playlistRepository.fetchSeriesData(viewModel.playlistId, title) }
                .getOrNull()
        if (episode == null) {
            viewModel.searchQueryState.value = context.getString(R.string.error_series_failed)
            return
        }
        val addonId =
            runCatching {
                viewModel.playlistRepository.fetchCategories(episode.playlistId, ContentType.SERIES, episode.seriesId)
            }.getOrNull()
        // isNullOrBlank covers both a thrown lookup, which runCatching turns into null, and an
        // empty or whitespace-only result.
        if (addonId.isNullOrBlank()) {
            viewModel.searchQueryState.value = context.getString(R.string.error_series_failed)
            return
        }
        val snapshot = viewModel.uiStateFlow.value
        // The UI title wins unless it is blank, so a show titled Show, season 1, episode 5 gives
        // "Show · S01E05".
        val showName = snapshot.title.ifBlank { episode.title }
        val episodeLabel = "$showName · S" +
            episode.seasonNumber.toString().padStart(2, '0') +
            "E" +
            episode.episodeNumber.toString().padStart(2, '0')
        val episodeTitle = episode.title.takeIf { it.isNotBlank() }
        val episodeArt = episode.thumbnailUrl ?: snapshot.logoUrl
        // Here the episode's own playlist and id identify the source, the addon id is passed as
        // the playlist name, and no headers are sent.
        val result = viewModel.recordingRepository.startRecording(
            playlistId = episode.playlistId,
            sourceId = episode.id,
            sourceTitle = episodeLabel,
            channelName = episodeTitle,
            channelIcon = episodeArt,
            playlistName = addonId,
            headers = emptyMap(),
            isSeries = true,
        )
        val resultFailure = result.exceptionOrNull()
        // Checks run in order: success first, then recording unavailable, then any other failure,
        // which uses its own message or falls back to the generic error.
        val announcement = when {
            resultFailure == null ->
                context.getString(R.string.recording_started, result.getOrNull()!!.title)
            resultFailure is RecordingUnavailableException ->
                context.getString(R.string.error_pvr_unavailable)
            else -> resultFailure.message ?: context.getString(R.string.error_series_failed)
        }
        viewModel.searchQueryState.value = announcement
    }
}
