package app.series

import kotlinx.coroutines.delay

/**
 * After a delay, ends the episode loading state if seasons are known, publishing them
 * and selecting the first season when none is selected.
 */
class SeasonAutoSelector(private val viewModel: SeriesViewModel) {
    suspend fun run() {
        delay(viewModel.fetchTimeoutMs)
        // Acts only if loading is still pending after the timeout, so an earlier completed load is
        // left alone. With no seasons, loading stays on.
        if (viewModel.uiStateFlow.value.episodesLoading && viewModel.seasons.isNotEmpty()) {
            // Keeps an existing season selection.
            viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(
                episodesLoading = false,
                seasons = viewModel.seasons,
                selectedSeasonNumber = viewModel.uiStateFlow.value.selectedSeasonNumber ?: viewModel.seasons.firstOrNull()?.seasonNumber
            )
        }
    }
}
