package app.sync2

/** A movie's or show's own TMDB fields, as the details screens show them; each may be missing. */
data class TmdbTitleDetails(
    val title: String?,
    val originalTitle: String?,
    val overview: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val logoUrl: String?,
    val rating: Float?,
    val year: String?,
)
