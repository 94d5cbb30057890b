/*
 * Syncs the series category for the view model's playlist as a first load, passing the current UI
 * title and poster as name and logo.
 */
package app.series

import app.data.ContentType

suspend fun LoadSeriesJob(viewModel: SeriesViewModel, seriesId: String) {
    viewModel.libraryRepository.syncContent(
        playlistId = viewModel.playlistId,
        type = ContentType.SERIES,
        categoryId = seriesId,
        categoryName = viewModel.uiStateFlow.value.title,
        categoryLogo = viewModel.uiStateFlow.value.posterUrl,
        isFirstLoad = true
    )
}
