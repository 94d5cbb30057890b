package app.player.ui

import app.sync2.SportsMatcher
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadLookupCoroutine(
    private val viewModel: SportsViewModel,
) {
    /**
     * Listings are built on the IO dispatcher, and any thrown error other than cancellation yields an empty list.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): List<SportsMatcher.EventListing> = try {
        val repo = viewModel.sportsRepository
        val dispatchOf = Dispatchers.IO
        withContext(dispatchOf) { repo.buildEventListings() }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) {
        emptyList()
    }
}
