package com.brivetor.app.ui.components

/** A playback error as VideoPlayer reports it. */
data class PlayerError(val message: String, val isRecoverable: Boolean)

/** What VideoPlayer shows over the video. */
sealed class PlayerState {
    data object Idle : PlayerState()
    data object Loading : PlayerState()
    data object Playing : PlayerState()
    data object Paused : PlayerState()
    data object Ended : PlayerState()
    data class Error(val error: PlayerError) : PlayerState()
}
