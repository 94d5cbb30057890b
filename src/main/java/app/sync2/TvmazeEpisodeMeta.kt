package app.sync2

/** One episode's display metadata. */
data class TvmazeEpisodeMeta(
    val name: String?,
    val thumbnailUrl: String?,
    val summary: String?,
    val airDate: String?,
    val rating: Float?,
    val durationSecs: Int?
)
