/*
 * Returns the playlist repository's live data for this view model's playlist and series.
 */
package app.series

internal suspend fun SeriesViewModel.loadPlaylistName() = playlistRepository.fetchLiveData(playlistId, seriesId)
