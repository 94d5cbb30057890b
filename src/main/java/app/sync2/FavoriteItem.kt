/*
 * Immutable record of one favourited entry within a playlist.
 */
package app.sync2

data class FavoriteItem(
    val contentKey: String,
    val playlistId: Long,
    val contentType: ItemType,
    val contentId: String,
    val title: String,
    val posterUrl: String?,
)
