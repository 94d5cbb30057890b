package app.sync2

import app.catalog.TitleRatings

/** Metadata resolved from MDBList. */
data class MdbListEnrichment(
    val title: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val plot: String?,
    val genre: String?,
    val year: String?,
    val rating: Float?,
    val ratings: TitleRatings,
    val certification: String?,
)
