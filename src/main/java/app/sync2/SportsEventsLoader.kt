package app.sync2

import app.core.FavoriteTeam

/**
 * Any failure or a missing events list yields an empty list instead of an exception.
 */
internal class SportsEventsLoader(private val sportsSource: SportsMatcher, private val playlist: FavoriteTeam) { suspend fun loadEvents() = try { sportsSource.api.getDayEvents(sportsSource.apiKey(), playlist.id).events.orEmpty() } catch (e: Throwable) { emptyList() } }
