/*
 * Re-syncs the series category for the view model's playlist with forceRefresh set, passing the
 * current UI title and poster as name and logo.
 */
package app.series

import app.data.ContentType

suspend fun RefreshSeriesJob(viewModel: SeriesViewModel, seriesId: String) {
    viewModel.libraryRepository.syncContent(
        playlistId = viewModel.playlistId,
        type = ContentType.SERIES,
        categoryId = seriesId,
        categoryName = viewModel.uiStateFlow.value.title,
        categoryLogo = viewModel.uiStateFlow.value.posterUrl,
        forceRefresh = true
    )
}
