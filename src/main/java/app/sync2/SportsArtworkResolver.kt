/*
 * Builds artwork for a sports event from the first fetched event record that has any image, then
 * from league fan art or banner. Team images are used only when the league yields none, and team
 * lookups are skipped entirely once league artwork is found.
 */
package app.sync2

internal suspend fun resolveSportsArtwork(request: SportsEvent, sportsRepository: SportsMatcher): SportsArtwork {
    val scannedEvents = sportsRepository.fetchEvents(request.id)
    // Chosen for having at least one image, but each field is still filtered below, so its blank
    // fields become null.
    val richEvent = scannedEvents.firstOrNull { event ->
        !event.eventBanner.isNullOrBlank() ||
            !event.eventPoster.isNullOrBlank() ||
            !event.eventSquare.isNullOrBlank() ||
            !event.eventThumb.isNullOrBlank()
    }

    val league = request.leagueId?.let { leagueId ->
        sportsRepository.fetchLeague(leagueId)
    }
    val leagueArtwork = listOf(
        league?.fanart1,
        league?.fanart2,
        league?.banner,
    ).firstNotNullOfOrNull { value -> value?.takeIf(String::isNotBlank) }

    // Skipped when league artwork exists, since the backdrop would never use team images then.
    val homeTeam = if (leagueArtwork == null) {
        request.homeTeamId?.let { teamId -> sportsRepository.fetchTeam(teamId) }
    } else {
        null
    }
    // The away team is only looked up when the home team has no fan art of its own.
    val awayTeam = if (leagueArtwork == null && homeTeam?.fanart1.isNullOrBlank()) {
        request.awayTeamId?.let { teamId -> sportsRepository.fetchTeam(teamId) }
    } else {
        null
    }
    // A fetched away team wins, so home is used only when the away lookup was skipped or returned
    // null.
    val team = awayTeam ?: homeTeam

    // The thumb falls back to request.thumbUrl, and the description prefers the league's, trimmed
    // and null when blank.
    return SportsArtwork(
        banner = richEvent?.eventBanner?.takeIf(String::isNotBlank),
        poster = richEvent?.eventPoster?.takeIf(String::isNotBlank),
        square = richEvent?.eventSquare?.takeIf(String::isNotBlank),
        thumb = richEvent?.eventThumb?.takeIf(String::isNotBlank) ?: request.thumbUrl,
        backdrop = leagueArtwork ?: listOf(
            team?.fanart1,
            team?.fanart2,
            team?.stadium,
            team?.banner,
        ).firstNotNullOfOrNull { value -> value?.takeIf(String::isNotBlank) },
        description = (league?.description
            ?: team?.description)?.trim()?.takeIf(String::isNotBlank),
    )
}
