package app.player.ui

import app.sync2.SortLeagueGroups
import app.sync2.SportsChannel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadItemsCoroutine(
    private val viewModel: SportsViewModel,
    private val items: List<SportsChannel>,
) {
    /**
     * Sorting runs on the IO dispatcher, and any thrown error other than cancellation yields an
     * empty list instead of failing the caller.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): List<SortedLeagueGroupItem> = try {
        val repo = viewModel.sportsRepository
        withContext(Dispatchers.IO) { app.sync2.SortLeagueGroups(repo) }
    } catch (e: CancellationException) {
        throw e
    } catch (_: Throwable) {
        emptyList()
    }
}
