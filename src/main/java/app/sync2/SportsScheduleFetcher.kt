/*
 * Gathers upcoming events for at most the first ten preferred sports channels. Ids are fetched
 * four at a time in concurrent batches, and the batches run one after another. Results keep only
 * events starting after now and within eight days, de-duplicated by id and sorted by start time.
 */
package app.sync2

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** Upcoming window for sports events, in days. */
private const val SPORTS_WINDOW_DAYS = 8L

internal suspend fun SportsRepository.fetchSchedule(): List<SportsEvent> {
    val channelIds = appPreferences.sportsChannelIds().take(10)
    if (channelIds.isEmpty()) return emptyList()
    val now = System.currentTimeMillis()

    // Bounded fan-out: batches of 4, fetched one batch after another.
    val dtos = channelIds.chunked(4).flatMap { batch ->
        coroutineScope {
            // awaitAll fails the batch if any fetch throws.
            batch.map { id -> async { fetchEventFor(id) } }.awaitAll()
        }
    }

    return dtos.mapNotNull { it.toSportsEvent() }
        .filter { it.startMillis > now && it.startMillis <= now + SPORTS_WINDOW_DAYS * 86_400_000L }
        .distinctBy { it.id }
        .sortedBy { it.startMillis }
}
