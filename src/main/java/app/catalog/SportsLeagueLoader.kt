/*
 * Builds a PlayerEventListener with league artwork fetched from SportsRepository by its id,
 * keeping the original id, name and sport.
 */
package app.catalog

import com.brivetor.app.data.remote.dto.SportsLeagueDto
import com.brivetor.app.patch.SportsDiag
import kotlin.coroutines.cancellation.CancellationException

internal class SportsLeagueLoader(
    private val team: PlayerEventListener,
    private val repository: SportsRepository,
) {
    suspend fun load(): PlayerEventListener {
        // A failed fetch is reported to SportsDiag and leaves every artwork field null instead of
        // throwing.
        val artwork: SportsLeagueDto? = runCatching { repository.fetchLeague(team.id) }
            .onFailure { if (it is CancellationException) throw it else SportsDiag.failure(team, it) }
            .getOrNull()
        SportsDiag.artwork(team, artwork)
        // Blank strings become null. Fanart takes the first non-blank of fanart1 and fanart2.
        // Description is trimmed first, so whitespace-only text is null.
        return PlayerEventListener(
            id = team.id,
            name = team.name,
            sport = team.sport,
            badgeUrl = artwork?.badge?.takeIf { it.isNotBlank() },
            logoUrl = artwork?.logo?.takeIf { it.isNotBlank() },
            posterUrl = artwork?.poster?.takeIf { it.isNotBlank() },
            bannerUrl = artwork?.banner?.takeIf { it.isNotBlank() },
            fanartUrl = listOf(artwork?.fanart1, artwork?.fanart2)
                .firstNotNullOfOrNull { it?.takeIf { s -> s.isNotBlank() } },
            description = artwork?.description
                ?.trim()
                ?.ifBlank { null },
            currentSeason = artwork?.currentSeason?.takeIf { it.isNotBlank() },
            country = artwork?.country?.takeIf { it.isNotBlank() },
            formedYear = artwork?.formedYear?.takeIf { it.isNotBlank() },
            website = artwork?.website?.takeIf { it.isNotBlank() },
        )
    }
}
