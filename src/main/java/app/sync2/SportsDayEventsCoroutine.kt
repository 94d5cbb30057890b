/*
 * Fetches past events for one league from the sports API, returning an empty list when events is
 * missing or the call throws.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.SportsEventDto

class SportsDayEventsCoroutine(
    private val repository: SportsMatcher,
    private val leagueId: String,
) {
    suspend fun run(): List<SportsEventDto> {
        return runCatching {
            repository.api.getPastLeagueEvents(repository.apiKey(), leagueId).events ?: emptyList()
        }.getOrDefault(emptyList())
    }
}
