/*
 * Gathers sports channel listings for one match from four fetches run one after another, each kept
 * in its own slot of a shared four-entry array. After each fetch the slots are merged,
 * deduplicated, passed through the matcher and sent to the collector, which so sees fuller lists
 * over time. A per-match cache entry skips the whole sequence.
 */
package app.sync2

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withTimeoutOrNull

// Loads listings from four sources in turn, sending the merged result after each one and caching the final merge.
class GuideLoader(private val matchId: Long, private val request: SportsEvent, private val cache: SportsMatcher) {
    companion object {
        /**
         * Flattens the non-null slots in index order and keeps the first channel per
         * playlistId|channelId key, so earlier sources win: if slot 0 and slot 2 both hold p1|c1,
         * the slot 0 entry stays; the result is capped at 24 in first-seen order.
         */
        fun mergeLists(lists: Array<List<SportsChannel>?>): List<SportsChannel> = synchronized(lists) {
            val seen = LinkedHashMap<String, SportsChannel>()
            for (ch in lists.flatMap { it ?: emptyList() }) seen.putIfAbsent("${ch.playlistId}|${ch.channelId}", ch)
            seen.values.take(24).toList()
        }

        suspend fun storeAndEmit(
            lists: Array<List<SportsChannel>?>, emitter: ProducerScope<List<SportsChannel>>, matcher: SportsMatcher, matchId: Long, source: Int, items: List<SportsChannel>,
        ) {
            // The slot is written under the same lock mergeLists takes, so a merge never reads the
            // array mid-update; send may suspend until the collector takes the list.
            synchronized(lists) { lists[source] = items }
            emitter.send(matcher.matchListings(mergeLists(lists), matchId))
        }
    }
    suspend fun load(emitter: ProducerScope<List<SportsChannel>>) {
        val leagueKey = "$matchId|only|${request.id}"
        // On a cache hit the cached list is sent once and no fetch runs.
        cache.cachedLeagueLookup[leagueKey]?.let { emitter.send(it); return }
        val lists = arrayOfNulls<List<SportsChannel>>(4)
        val timerStart = SystemClock.elapsedRealtime()
        // A failing fetch yields an empty list, so its slot is still filled and later sources
        // still run.
        storeAndEmit(lists, emitter, cache, matchId, 0, runCatching { cache.fetchSchedule(request, matchId) }.getOrElse { emptyList() })
        // Each logged time counts from timerStart, so the values are cumulative.
        Log.i("SportsMatch", "${request.name} — schedule in ${SystemClock.elapsedRealtime() - timerStart}ms")
        storeAndEmit(lists, emitter, cache, matchId, 1, runCatching { cache.fetchNamed(request, matchId) }.getOrElse { emptyList() })
        Log.i("SportsMatch", "${request.name} — named after it by ${SystemClock.elapsedRealtime() - timerStart}ms")
        val knownLeagues = SportsMatcher.KNOWN_LEAGUES
        storeAndEmit(lists, emitter, cache, matchId, 2, runCatching { cache.fetchBroadcasters(request, matchId) }.getOrElse { emptyList() })
        Log.i("SportsMatch", "${request.name} — broadcasters by ${SystemClock.elapsedRealtime() - timerStart}ms")
        // The guide lookup gets 2500 ms; a timeout or failure gives an empty list.
        val guideItems = runCatching { withTimeoutOrNull(2500, DelegatingLoader(matchId, request, cache)) }.getOrNull().orEmpty()
        // lists.size - 1 is slot 3, the last one.
        storeAndEmit(lists, emitter, cache, matchId, lists.size - 1, guideItems)
        Log.i("SportsMatch", "${request.name} — guide by ${SystemClock.elapsedRealtime() - timerStart}ms")
        cache.cachedLeagueLookup[leagueKey] = mergeLists(lists)
    }
}
