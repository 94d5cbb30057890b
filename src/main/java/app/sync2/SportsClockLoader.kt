/*
 * Fetches a league's upcoming and past events concurrently and maps them to SportsEvent. It merges
 * duplicates, drops finished or hidden events and sorts the rest. It logs a summary and the first
 * six events before returning the sorted list.
 */
package app.sync2

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import app.home2.SortComparator

class SportsClockLoader(
    private val repository: SportsMatcher,
    private val leagueId: String,
) {

    suspend operator fun invoke(scope: CoroutineScope): List<SportsEvent> {
        val now = System.currentTimeMillis()
        // coroutineScope waits for both fetches; a failure in either cancels the other and is
        // rethrown here.
        val (nextEventsDto, pastEventsDto) = coroutineScope { LeagueEventsFetch(repository, leagueId)(this) }

        val merged = nextEventsDto + pastEventsDto
        val mapped = merged
            .mapNotNull { repository.toEvent(it) }

        val nonPast = MatchUtils.mergeByKey(ArrayList(mapped)).filter { !it.isFinished(now) }
        val filtered = nonPast.filterNot { repository.isHidden(it) }
        val events = filtered
            .distinctBy { it.id }
            .sortedWith(Comparator<SportsEvent> { a, b -> SortComparator(now, 3).compare(a, b) }.thenBy { it.startMillis })

        // Times are formatted in the device's default time zone with English day and month names.
        val fmt = SimpleDateFormat("EEE dd MMM HH:mm", Locale.US)

        Log.i(
            "SportsClock",
            "league " + leagueId +
                ": next=" + nextEventsDto.size + " past=" + pastEventsDto.size +
                " kept=" + events.size +
                "  now=" + fmt.format(Date(now))
        )

        // Only the first six events are logged, with names cut to 40 characters.
        events.take(6).forEach { event ->
            val line =
                "   " +
                    fmt.format(Date(event.startMillis)) +
                    "  status=\"" +
                    event.status +
                    "\"  " +
                    event.name.take(40)

            Log.i("SportsClock", line)
        }

        return events
    }
}
