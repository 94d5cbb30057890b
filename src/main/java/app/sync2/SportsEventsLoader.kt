/*
 * Fetches the favorite team's next events, returning an empty list when the call fails or returns
 * none.
 */
package app.sync2

import app.core.FavoriteTeam

internal class SportsEventsLoader(private val sportsSource: SportsMatcher, private val team: FavoriteTeam) { suspend fun loadEvents() = try { sportsSource.api.getNextTeamEvents(sportsSource.apiKey(), team.id).events.orEmpty() } catch (e: Throwable) { emptyList() } }
