/*
 * Holds metadata for one title keyed by IMDb id; only the id, name, both lists and series flag are
 * non-null.
 */
package app.sync2

data class CinemetaMetaInfo(
    val imdbId: String,
    val name: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val logoUrl: String?,
    val description: String?,
    val imdbRating: Float?,
    val genres: List<String>,
    val cast: List<String>,
    val year: String?,
    val isSeries: Boolean,
)
