/*
 * Fetches a league's standings rows; a missing table yields an empty list.
 */
package app.sync2

import com.brivetor.app.data.remote.dto.SportsTableRowDto

internal suspend fun SportsMatcher.fetchStandings(leagueId: String): List<SportsTableRowDto> {
        return api.getStandings(apiKey(), leagueId).table.orEmpty()
    }
