/*
 * Holds a title suggestion keyed by TMDB id.
 */
package app.catalog

data class SimilarTitle(
    val tmdbId: Int,
    val title: String,
    val posterUrl: String?,
    val isSeries: Boolean,
) {
    /** Extra caption line; not part of equality. */
    var subtitle: String? = null
        private set

    /**
     * Only this constructor sets subtitle, which lies outside equals, hashCode and copy.
     */
    constructor(
        tmdbId: Int,
        title: String,
        posterUrl: String?,
        isSeries: Boolean,
        subtitle: String?,
    ) : this(tmdbId, title, posterUrl, isSeries) {
        this.subtitle = subtitle
    }
}
