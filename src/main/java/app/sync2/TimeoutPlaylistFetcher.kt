/*
 * Loads sports events for one team, capped at 6000 ms, and returns an empty list on timeout.
 */
package app.sync2

import app.core.FavoriteTeam
import kotlinx.coroutines.withTimeoutOrNull

class TimeoutPlaylistFetcher internal constructor(private val repository: SportsRepository, private val playlist: FavoriteTeam) {
    suspend fun fetch(): List<*> {
        return withTimeoutOrNull(6000L) { SportsEventsLoader(repository, playlist).load() } ?: emptyList()
    }
}
