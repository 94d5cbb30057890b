package app.settings

/** One playlist as the settings screen lists it. */
data class PlaylistRow(
    val id: Long,
    val name: String,
    val typeLabel: String,
    val isActive: Boolean,
    val isRefreshing: Boolean,
    val isExpired: Boolean,
    val expiryNote: String?,
    val url: String,
    // The Xtream user name, or a Stalker portal's MAC address.
    val username: String,
    val password: String,
    val hasAccount: Boolean,
    val notes: String,
    // Whether an Enigma2 receiver is reached over https; null for the other kinds.
    val useSsl: Boolean?,
)
