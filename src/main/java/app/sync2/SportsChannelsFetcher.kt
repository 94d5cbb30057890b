/*
 * Asks the backend which channels broadcast the event's home-versus-away match; a null channel
 * list becomes empty.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.SportsBroadcastsResponse

internal class SportsChannelsFetcher(
    private val repository: SportsMatcher,
    private val event: SportsEvent
) {
    suspend fun fetchChannels(): List<String> =
        repository.backendApi.getSportsBroadcasts(event.homeTeam, event.awayTeam)
            .channels ?: emptyList()
}
