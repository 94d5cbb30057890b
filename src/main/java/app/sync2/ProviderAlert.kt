package app.sync2

/**
 * A provider-health *alert* — an actionable problem on one playlist.
 */
data class ProviderAlert(
    val playlistId: Long,
    val playlistName: String,
    val problem: ConnectionError,
    val detail: String?,
)
