package app.sync2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private class FetchAllJob(
    private val scope: CoroutineScope,
    private val ids: List<String>,
    private val loader: SportsMatcher,
) {
    /** Fetch every id concurrently and flatten all events. */
    private suspend fun run(): List<SportsEvent> {
        // Results keep the order of ids; awaitAll throws if any fetch fails. Empty ids give an
        // empty list.
        return ids
            .map { id ->
                scope.async { TimedSportsDayFetch(loader, id).run() }
            }
            .awaitAll()
            .flatten()
    }
}
