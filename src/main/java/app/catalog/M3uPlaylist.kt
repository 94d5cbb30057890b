/*
 * Playlist variant that has an id and display name and points at one URL.
 */
package app.catalog

data class M3uPlaylist(
    override val id: Long,
    override val displayName: String,
    val url: String
) : Playlist() {
    override fun toString(): String =
        "M3u(id=$id, displayName=$displayName, url=$url)"
}
