/*
 * Bundles a title's detail metadata: lists are non-null, while single values such as director may
 * be null.
 */
package app.sync2

data class TmdbFullMeta(
    val cast: List<CastMember>,
    val director: String?,
    val trailerKey: String?,
    val similar: List<SimilarTitle>,
    val reviews: List<Review>,
    val studios: List<Studio>,
    val runtimeMin: Int?,
    val maturityRating: String?,
    val contentGuidance: List<String>,
    val status: String?
)
