/*
 * One popular title; ScreenContentLambda uses playlistItemId when imdbId is blank.
 */
package app.home2

data class PopularItem(
    val imdbId: String,
    val title: String,
    val posterUrl: String?,
    val year: String?,
    val isSeries: Boolean,
    val available: Boolean?,
    val playlistItemId: String?
)
