/*
 * Groups nullable ratings, director, score, certification and status values.
 */
package app.home2

import app.catalog.TitleRatings

data class HeroExtras(
    val ratings: TitleRatings?,
    val director: String?,
    val tmdbScore: Float?,
    val certification: String?,
    val status: String?
)
