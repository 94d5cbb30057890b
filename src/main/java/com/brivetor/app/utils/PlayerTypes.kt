package com.brivetor.app.utils

/** Audio focus as PlayerManager last heard it from the AudioManager. */
sealed class AudioFocusState {
    object Granted : AudioFocusState()
    object Lost : AudioFocusState()
    object LostTransient : AudioFocusState()
    object LostTransientCanDuck : AudioFocusState()
}

/** A video rendition the player offers (width, height and bitrate 0 for Auto). */
data class VideoQuality(
    val label: String,
    val width: Int,
    val height: Int,
    val bitrate: Long
)

/** An audio track of the current stream. */
data class AudioTrack(
    val id: String,
    val language: String?,
    val label: String?,
    val isSelected: Boolean
)
