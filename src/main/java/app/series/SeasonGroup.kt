/*
 * Groups a season number with its ordered list of episodes.
 */
package app.series

import app.catalog.Episode

data class SeasonGroup(
    val seasonNumber: Int,
    val episodes: List<Episode>
)
