/*
 * Enriches the seasons of a series and publishes the result only if it is still current and
 * actually changed; a failed enrichment returns silently.
 */
package app.series

import app.catalog.Series

internal class EnrichChannelsLambda(
  private val repository: SeriesViewModel,
  private val sortOrder: Int,
  private val channels: List<*>,
  private val forceRefresh: Boolean,
  private val request: Series,
  private val channelId: Int?,
) {
  suspend operator fun invoke() {
    val enriched = runCatching { repository.enrichSeasons(request, channelId, channels) }.getOrNull()
      ?: return
    repository.logTiming("enriched")
    // A different requestGeneration means a newer load has started, so this result is dropped.
    if (sortOrder != repository.requestGeneration) return
    if (enriched == channels) return
    repository.publishSeasons(enriched, forceRefresh)
  }
}
