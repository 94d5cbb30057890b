/*
 * One search scope entry; a null playlistId marks the all-playlists entry.
 */
package app.playlist2

data class SearchScope(val playlistId: Long?, val name: String)
