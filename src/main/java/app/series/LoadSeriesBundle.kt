/*
 * Loads season episodes, summary and title concurrently and returns once all three have finished.
 */
package app.series

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal suspend fun SeriesViewModel.loadSeriesBundle(seriesNumber: Int?): Triple<Unit, String?, String?> {
    return coroutineScope {
        val seasonsJob = async { loadSeasonEpisodes(seriesNumber) }
        val summaryDeferred = async { fetchSeriesSummary(seriesNumber) }
        val titleDeferred = async { fetchSeriesTitle(seriesNumber) }
        // The episodes job returns nothing, so the first slot of the triple is always Unit.
        seasonsJob.join()
        Triple(Unit, summaryDeferred.await(), titleDeferred.await())
    }
}
