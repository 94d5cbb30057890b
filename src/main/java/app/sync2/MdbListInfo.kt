package app.sync2

import app.catalog.TitleRatings

/** A title's MDBList details: artwork, overview, first genre, year, main rating and the ratings of each source. */
data class MdbListInfo(
    val title: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val overview: String?,
    val genre: String?,
    val releaseYear: String?,
    val rating: Float?,
    val ratings: TitleRatings,
    val certification: String?,
)
