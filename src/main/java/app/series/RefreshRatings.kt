/*
 * Fetches ratings under a timeout and stores them in the UI state when present. It then logs
 * timing and refreshes metadata.
 */
package app.series

import app.catalog.Series
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun SeriesViewModel.refreshRatings(
    series: Series,
    tmdbId: String,
    imdbId: Ref.ObjectRef<String?>
) {
    // A timeout or a thrown error leaves ratings null, so the existing UI ratings stay unchanged.
    val ratings = runCatching {
        withTimeoutOrNull(loadTimeoutMs) {
            fetchSeriesDetails(series, tmdbId, imdbId)
        }
    }.getOrNull()
    if (ratings != null) {
        uiState.value = uiState.value.copy(ratings = ratings)
    }
    logTiming("ratings in")
    refreshMetadata(series.name, imdbId.element)
}
