/*
 * Holds one online title result, with optional poster and year.
 */
package app.sync2

data class OnlineTitle(
    val tmdbId: Int,
    val title: String,
    val posterUrl: String?,
    val year: String?,
    val isSeries: Boolean,
)
