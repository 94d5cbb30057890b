/*
 * Playlist variant reached through a portal URL and identified there by a MAC address.
 */
package app.catalog

data class StalkerPlaylist(
    override val id: Long,
    override val displayName: String,
    val portalUrl: String,
    val macAddress: String
) : Playlist() {
    override fun toString(): String =
        "Stalker(id=$id, displayName=$displayName, portalUrl=$portalUrl, macAddress=$macAddress)"
}
