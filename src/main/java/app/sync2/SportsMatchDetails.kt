/*
 * Bundles one sports event with its stats, its timeline and a flag for whether the stats request
 * succeeded.
 */
package app.sync2

data class SportsMatchDetails(
    val event: SportsEvent,
    val stats: List<SportsMatchStat>,
    val timeline: List<SportsMatchEvent>,
    val statsRequestSucceeded: Boolean,
)
