package app.details

import app.focus.Callback
import kotlinx.coroutines.delay

internal suspend fun waitForUserReadyThenDismissCoroutine(uiState: MovieDetailUiState, dismiss: Callback) {
    // Nothing is shown yet: no sources, no unavailable notice and no loading indicator.
    if (uiState.sources.isEmpty() && !uiState.notAvailable && !uiState.sourcesLoading) {
        return
    }
    delay(80)
    // An exception from dismiss is swallowed so it cannot fail the calling coroutine.
    runCatching {
        dismiss.run()
    }
}
