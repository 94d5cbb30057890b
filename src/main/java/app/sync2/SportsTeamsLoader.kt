package app.sync2

import com.brivetor.app.data.remote.dto.SportsTeamDto

/**
 * Pulls the team list for a league. Returns an empty list when the
 * response carries no teams.
 */
class SportsTeamsLoader(
    private val repository: SportsMatcher,
) {
    suspend operator fun invoke(leagueName: String): List<SportsTeamDto> {
        // The key comes from the repository, not from leagueName, and null teams become an empty
        // list.
        return repository.api.fetchTeams(repository.apiKey(), leagueName).teams ?: emptyList()
    }
}
