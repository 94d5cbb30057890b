package app.sync2

import com.brivetor.app.data.remote.dto.SportsLeagueDto

/**
 * Fetches the leagues of a sport; a missing list is returned as an empty one.
 */
internal suspend fun sportsLeaguesFetch(owner: SportsMatcher, sport: String): List<SportsLeagueDto> {
    // Request failures are not caught here and reach the caller.
    return owner.api.getLeagues(owner.resolveApiKey(), sport).leagues ?: emptyList()
}
