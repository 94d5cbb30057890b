/*
 * Fetches an event's timeline entries, returning an empty list when entries are null or the call
 * fails.
 */
package y2

import app.sync2.SportsEvent
import app.sync2.SportsMatcher
import com.brivetor.app.data.remote.dto.SportsTimelineDto

suspend fun sportsTimeline(matcher: SportsMatcher, event: SportsEvent): List<SportsTimelineDto> = runCatching {
    matcher.api.getTimeline(matcher.apiKey(), event.id).entries ?: emptyList()
}.getOrDefault(emptyList())
