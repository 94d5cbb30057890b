package app.sync2

import com.brivetor.app.data.remote.dto.SportsEventDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class LeagueEventsFetch(
    private val repository: SportsMatcher,
    private val leagueName: String,
) {

    suspend operator fun invoke(scope: CoroutineScope): Pair<List<SportsEventDto>, List<SportsEventDto>> {
        // Both requests start before either is awaited, so they run at the same time. The pair is
        // (day results, event results).
        val dayDeferred = scope.async { SportsDayFetchCoroutine(repository, leagueName)(this) }
        val eventDeferred = scope.async { SportsDayEventsCoroutine(repository, leagueName).run() }
        return dayDeferred.await() to eventDeferred.await()
    }
}
