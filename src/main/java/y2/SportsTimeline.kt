package y2

/**
 * Any error or missing entries yield an empty list instead of throwing.
 */
suspend fun sportsTimeline(matcher: SportsMatcher, event: SportsEvent): List<EventTimeline> = runCatching {
    val date = SportsMatcher.dateString(matcher)
    matcher.api.getEvent(date, event.id).entries ?: emptyList()
}.getOrDefault(emptyList())
