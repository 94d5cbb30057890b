/*
 * Runs a TimedSportsDayFetch for each id concurrently as children of the caller's scope and merges
 * their event lists into one; an empty id list gives an empty result.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.SportsEventDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class FetchAllJob(
    private val ids: List<String>,
    private val loader: SportsMatcher,
) : suspend (CoroutineScope) -> List<SportsEventDto> {
    /** Fetch every id concurrently and flatten all events. */
    override suspend fun invoke(scope: CoroutineScope): List<SportsEventDto> {
        // awaitAll throws as soon as any fetch fails, and on success the lists stay in ids order,
        // not completion order.
        return ids
            .map { id ->
                scope.async { TimedSportsDayFetch(loader, id).run() }
            }
            .awaitAll()
            .flatten()
    }
}
