/*
 * Runs the group sort and the listing build at the same time in the given scope and returns both.
 * Each loader turns a non-cancellation failure into an empty list, so one failing leaves the
 * other's result intact.
 */
package app.player.ui

import app.sync2.SportsChannel
import app.sync2.SportsMatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class PlaylistLoadCoroutine(
    private val viewModel: SportsViewModel,
    private val items: List<SportsChannel>,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): Pair<List<SortedLeagueGroupItem>, List<SportsMatcher.EventListing>> {
        val deferredGroups = coroutineScope.async { LoadItemsCoroutine(viewModel, items).invoke(this) }
        val deferredListings = coroutineScope.async { LoadLookupCoroutine(viewModel).invoke(this) }
        return Pair(deferredGroups.await(), deferredListings.await())
    }
}
