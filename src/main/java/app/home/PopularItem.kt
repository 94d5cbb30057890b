package app.home

/**
 * A popular title with its poster, year, series flag, availability and
 * playlist item id.
 */
data class PopularItem(
    val imdbId: String,
    val title: String,
    val posterUrl: String?,
    val year: String?,
    val isSeries: Boolean,
    val available: Boolean?,
    val playlistItemId: String?,
)
