/*
 * Merges the copies of an episode and stores them only if that episode is still being picked,
 * along with the series fetched by their playlist ids.
 */
package app.series

import app.catalog.Episode

internal class RefreshStateLambda(
  private val repository: SeriesViewModel,
  private val key: Episode,
) {
  suspend operator fun invoke() {
    val merged = repository.mergeCopies(key)
    // The pick can change while mergeCopies suspends; in that case the stale result is discarded.
    if (repository.uiStateFlow.value.pickingEpisode?.id != key.id) return
    val current = repository.uiStateFlow.value
    repository.uiStateFlow.value = current.copy(
      episodeCopies = merged,
      mirrorSeries = repository.fetchSeasonsByIds(merged.map { it.playlistId })
    )
  }
}
