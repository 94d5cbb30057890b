/*
 * Holds a row's id, playlist id, name and optional category id.
 */
package app.data.query

data class NameRow(
    val id: String,
    val playlistId: Long,
    val name: String,
    val categoryId: String?,
)
