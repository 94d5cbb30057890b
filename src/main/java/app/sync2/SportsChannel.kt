/*
 * Holds one channel paired with a programme title, with optional logo and country fields.
 */
package app.sync2

data class SportsChannel(
    val channelId: String,
    val playlistId: Long,
    val name: String,
    val logoUrl: String?,
    val groupId: String?,
    val programmeTitle: String,
    val publishedLogoUrl: String? = null,
    val country: String? = null,
)
