/*
 * Playlist variant holding a server URL with username and password credentials.
 */
package app.catalog

data class XtreamPlaylist(
    override val id: Long,
    override val displayName: String,
    val serverUrl: String,
    val username: String,
    val password: String
) : Playlist() {
    /**
     * Prints with an Xtream prefix instead of the class name.
     */
    override fun toString(): String =
        "Xtream(id=$id, displayName=$displayName, serverUrl=$serverUrl, username=$username, password=$password)"
}
