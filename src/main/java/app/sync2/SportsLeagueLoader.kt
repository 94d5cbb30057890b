/*
 * Enriches a league with extra details fetched by its id, keeping the id, name and sport from the
 * given league.
 */
package app.sync2

import kotlin.coroutines.cancellation.CancellationException

internal class SportsLeagueLoader(
    private val league: SportsLeague,
    private val repository: SportsMatcher
) {
    suspend fun load(): SportsLeague {
        // Any failure while fetching, other than cancellation, just leaves the extra details empty.
        val dto = runCatching {
            // Rethrowing CancellationException keeps coroutine cancellation working instead of
            // turning it into a null dto.
            repository.fetchLeague(league.id)
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        // Blank strings become null so callers see one empty value; fanart takes the first
        // non-blank of the two fields, and description is trimmed before the blank check.
        return SportsLeague(
            id = league.id,
            name = league.name,
            sport = league.sport,
            badgeUrl = dto?.badge.takeUnless { it.isNullOrBlank() },
            logoUrl = dto?.logo.takeUnless { it.isNullOrBlank() },
            posterUrl = dto?.poster.takeUnless { it.isNullOrBlank() },
            bannerUrl = dto?.banner.takeUnless { it.isNullOrBlank() },
            fanartUrl = listOf(dto?.fanart1, dto?.fanart2)
                .firstOrNull { !it.isNullOrBlank() },
            description = dto?.description
                ?.trim()
                ?.takeUnless { it.isBlank() },
            currentSeason = dto?.currentSeason.takeUnless { it.isNullOrBlank() },
            country = dto?.country.takeUnless { it.isNullOrBlank() },
            formedYear = dto?.formedYear.takeUnless { it.isNullOrBlank() },
            website = dto?.website.takeUnless { it.isNullOrBlank() }
        )
    }
}
