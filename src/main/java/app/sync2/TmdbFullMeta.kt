package app.sync2

/**
 * Lists are never null but may be empty; single values may be null.
 */
data class TmdbFullMeta(
    val cast: List<String>,
    val director: String?,
    val trailerYoutubeKey: String?,
    val similar: List<String>,
    val runtimeMinutes: Int?,
    val reviews: List<String>,
    val companies: List<String>,
    val certification: String?,
    val advisories: List<String>,
    val status: String?
)
