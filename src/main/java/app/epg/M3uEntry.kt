/*
 * One parsed playlist channel: display name, optional metadata and stream URL.
 */
package app.epg

data class M3uEntry(
    val name: String,
    val logoUrl: String?,
    val groupTitle: String?,
    val tvgId: String?,
    val streamUrl: String,
)
