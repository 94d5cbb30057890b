/*
 * Loads ratings for an episode within the view model's timeout and stores them in the UI state.
 */
package app.series

import app.catalog.TitleRatings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

private suspend fun CoroutineScope.fetchRatings(viewModel: SeriesViewModel, episodeId: String?) {
    episodeId ?: return
    // A timeout or a failure gives null, leaving the state unchanged, but the timing is still
    // logged.
    val ratings: TitleRatings? = runCatching {
        withTimeout(viewModel.fetchTimeoutMs) { viewModel.itemLoader.getRatings(episodeId) }
    }.getOrNull()
    if (ratings != null) viewModel.uiStateFlow.value = viewModel.uiStateFlow.value.copy(ratings = ratings)
    viewModel.logTiming("ratings in")
}
