/*
 * Holds one movie entry owned by a playlist through playlistId, with its stream URL, rating and
 * optional metadata.
 */
package app.catalog

data class Movie(
    val id: String,
    val playlistId: Long,
    val name: String,
    val posterUrl: String?,
    val categoryId: String?,
    val streamUrl: String,
    val rating: Float,
    val plot: String?,
    val genre: String?,
    val releaseDate: String?,
    val addedAtMillis: Long,
)
