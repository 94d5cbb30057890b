/*
 * Immutable row model for a grouped playlist list; only key, label and kind are required.
 */
package app.playlist

internal data class GroupRow(
    val key: String,
    val label: String,
    val kind: PlaylistEntryType,
    val playlistId: Long? = null,
    val categoryId: String? = null,
    val expanded: Boolean = false,
    val indented: Boolean = false,
)
