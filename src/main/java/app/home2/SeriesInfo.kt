package app.home2

import app.catalog.TitleRatings

/** Ratings, director, TMDB rating, certification and status of a title (HomeViewModel.resolveInfo). */
data class SeriesInfo(
    val ratings: TitleRatings?,
    val director: String?,
    val tmdbRating: Float?,
    val certification: String?,
    val status: String?,
)
