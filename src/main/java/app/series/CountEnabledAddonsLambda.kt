/*
 * Suspends until the enabled-count flow of addonRepository emits, and returns only that first
 * value.
 */
package app.series

import kotlinx.coroutines.flow.first

internal class CountEnabledAddonsLambda(
  private val repository: SeriesViewModel,
) {
  suspend operator fun invoke():Any? = repository.addonRepository
    .observeEnabledCount()
    .first()
}
