/*
 * Refreshes categories and then fetches live data, both keyed by the request's playlistId and id,
 * and returns what fetchLiveData yields.
 */
package app.series

import app.catalog.Series

internal class RetryDelayLambda(
  private val repository: SeriesViewModel,
  private val request: Series,
) {
  suspend operator fun invoke(): Any? {
    val watchlistId = request.id
    val autoplayEpisodeId = request.playlistId
    repository.base.refreshCategories(autoplayEpisodeId, watchlistId)
    return repository.base.fetchLiveData(autoplayEpisodeId, watchlistId)
  }
}
