package app.sync2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/** Loads a match's details with three parallel requests on the given scope.
 *  The refreshed event is merged into [match] only when its id still matches;
 *  a failed stats request yields an empty list. */
class SourceMergeLoader(
    private val repository: SportsMatcher,
    private val match: SportsEvent
) {
    suspend fun load(scope: CoroutineScope): SportsMatchDetails {
        // All three requests start before any await, so they run concurrently.
        val eventsDeferred = scope.async {
            SportsEventsFetch(match, repository).run()
        }
        val statsDeferred = scope.async {
            SportsStatsFetch(match, repository).run()
        }
        val timelineDeferred = scope.async {
            SportsTimelineContinuation(match, repository).run()
        }
        // A failed stats Result becomes null, then an empty list.
        val details = statsDeferred.await().getOrNull().orEmpty()
        // A fetched event with a different id is ignored, and the original match is kept.
        val fresh = eventsDeferred.await()?.takeIf { it.id == match.id }
        val detailedMatch = fresh?.let { MatchUtils.mergeEntries(match, it) } ?: match
        // Every cached entry with this id is replaced by the merged match.
        repository.matches.replaceAll { if (it.id == detailedMatch.id) detailedMatch else it }
        return SportsMatchDetails(
            detailedMatch,
            details,
            timelineDeferred.await(),
            statsDeferred.await().isSuccess)
    }
}
