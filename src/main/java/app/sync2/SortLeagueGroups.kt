package app.sync2

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Loads the leagues of the wanted sports ("Soccer" when [categories] is empty), leaving out
 * hidden leagues and following the saved league order, four leagues at a time.
 */
internal suspend fun sortLeagueGroups(repository: SportsMatcher, categories: List<String>): List<SportsLeague> {
    val wanted = (categories.ifEmpty { listOf("Soccer") }).toSet()
    val hidden = repository.appPreferences.getSportsHiddenLeagues()

    // Saved league order, mapped from each name to its position.
    val order = repository.appPreferences.profilePrefs.getString("sports_league_order", null)
        ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        .withIndex().associate { (i, n) -> n to i }

    // Indices come from supportedLeagues() before filtering, so the comparator sees original
    // positions.
    return repository.supportedLeagues()
        .withIndex()
        .filter { it.value.sport in wanted && it.value.id !in hidden }
        .sortedWith(PinnedOrderComparator(order))
        .map { it.value }
        .chunked(4)
        .flatMap { batch ->
            coroutineScope {
                // Up to four loads run at once, and the next batch waits for all of them. awaitAll
                // keeps the sorted order, and one failure cancels its batch.
                batch.map { cfg -> async { SportsLeagueLoader(cfg, repository).invoke() } }
                    .awaitAll()
            }
        }
}
