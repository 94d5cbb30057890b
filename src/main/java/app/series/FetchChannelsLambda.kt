/*
 * Launches a ratings refresh on the given scope without waiting for it. Then, if a channel id is
 * present, it fetches TV details as a foreground fetch and copies the cast, trailer, similar
 * titles, reviews, companies and other fields into the current UI state.
 */
package app.series

import app.catalog.Series
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FetchChannelsLambda(
  private val channelId: Int?,
  private val repository: SeriesViewModel,
  private val request: Series,
  private val versionRef: Ref.ObjectRef<*>,
  private val url: String,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    scope.launch {
      RefreshRatings(
        request = this@FetchChannelsLambda.request,
        repository = repository,
        url = url,
        versionRef = versionRef
      )()
    }
    // With no id the method returns here, skipping the timing log, while the launched ratings
    // refresh keeps running.
    val seriesId = channelId ?: return
    // A failed fetch leaves the UI state untouched, but the timing log below still runs.
    runCatching { repository.tmdbRepository.fetchTvDetails(seriesId, isForegroundFetch = true) }
      .getOrNull()
      ?.let { enrichment ->
        val current = repository.uiStateFlow.value
        repository.uiStateFlow.value = current.copy(
          cast = enrichment.cast,
          trailerKey = enrichment.trailerYoutubeKey,
          similar = enrichment.similar,
          reviews = enrichment.reviews,
          companies = enrichment.companies,
          certification = enrichment.certification,
          status = enrichment.status,
          advisories = enrichment.advisories,
          director = enrichment.director
        )
      }
    repository.logTiming("cast and trailer in")
  }
}
