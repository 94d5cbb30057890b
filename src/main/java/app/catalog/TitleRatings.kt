/*
 * Groups optional scores from three rating sources with an optional certification.
 */
package app.catalog

data class TitleRatings(
    val imdb: Float?,
    val rottenTomatoes: Int?,
    val metacritic: Int?,
    val certification: String?,
) {
    /**
     * Certification is not checked here; only the three scores count.
     */
    fun hasAnyRating(): Boolean =
        imdb != null ||
            rottenTomatoes != null ||
            metacritic != null
}
