package com.brivetor.app.api

/**
 * Parsed M3U playlist entry.
 * - isVodUrl = true when stream URL ends with a VOD extension fragment (#.mp4, #.mkv, etc.)
 */
data class M3uChannel(
    val name: String,
    val tvgId: String?,
    val tvgLogo: String?,
    val groupTitle: String?,
    val streamUrl: String,
    val isVodUrl: Boolean = false,
    val hasCatchup: Boolean = false,   // true when catchupDays > 0
    val catchupDays: Int = 0           // number of days of catchup/replay available
)
