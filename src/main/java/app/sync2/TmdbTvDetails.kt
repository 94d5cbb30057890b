package app.sync2

/** A TV show's TMDB details as the series page shows them; [genres] is comma-joined, [year] the first air year. */
data class TmdbTvDetails(
    val name: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val overview: String?,
    val genres: String?,
    val rating: Float?,
    val year: String?,
    val imdbId: String?,
    val logoUrl: String?,
)
