package app.sync2

import com.brivetor.app.data.remote.dto.SportsEventDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class LeagueEventsFetch(
    private val repository: SportsMatcher,
    private val leagueId: String,
) {

    suspend operator fun invoke(scope: CoroutineScope): Pair<List<SportsEventDto>, List<SportsEventDto>> {
        // Both requests start before either is awaited, so they run at the same time. The pair is
        // (next events, past events).
        val nextDeferred = scope.async { SportsDayFetchCoroutine(repository, leagueId)(this) }
        val pastDeferred = scope.async { SportsDayEventsCoroutine(repository, leagueId).run() }
        return nextDeferred.await() to pastDeferred.await()
    }
}
