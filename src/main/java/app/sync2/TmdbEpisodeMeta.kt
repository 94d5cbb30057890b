/*
 * Holds one episode's metadata; every field may be null.
 */
package app.sync2

data class TmdbEpisodeMeta(
    val name: String?,
    val thumbnailUrl: String?,
    val summary: String?,
    val airDate: String?,
    val rating: Float?,
    val durationSecs: Int?
)
