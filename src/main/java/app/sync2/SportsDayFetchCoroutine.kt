/*
 * Fetches a league's upcoming events through the matcher's API. It returns an empty list when the
 * response has no events or the call throws.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.SportsEventDto
import kotlinx.coroutines.CoroutineScope

class SportsDayFetchCoroutine(
    private val repository: SportsMatcher,
    private val leagueId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<SportsEventDto> {
        return try {
            repository.api.getNextLeagueEvents(repository.apiKey(), leagueId).events ?: emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }
}
