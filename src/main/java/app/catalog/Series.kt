/*
 * Holds one series entry owned by a playlist; unlike Movie, it carries no stream URL.
 */
package app.catalog

data class Series(
    val id: String,
    val playlistId: Long,
    val name: String,
    val posterUrl: String?,
    val categoryId: String?,
    val rating: Float,
    val plot: String?,
    val genre: String?,
    val releaseDate: String?,
    val addedAtMillis: Long,
)
