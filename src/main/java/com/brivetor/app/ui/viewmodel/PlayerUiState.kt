/*
 * PlaybackState holds the playback phase inside the immutable PlayerUiState snapshot, and
 * PlayerEvent carries the screen's requests. Phases and events without data are single objects,
 * and those carrying a value are data classes that compare by that value.
 */
package com.brivetor.app.ui.viewmodel

import com.brivetor.app.data.model.Channel

/** Playback as PlayerViewModel tracks it. */
sealed class PlaybackState {
    data object Idle : PlaybackState()
    data object Loading : PlaybackState()
    /**
     * Buffering is the only phase that carries a number, its progress as a Float.
     */
    data class Buffering(val progress: Float) : PlaybackState()
    data object Playing : PlaybackState()
    data object Paused : PlaybackState()
    data object Ended : PlaybackState()
    /**
     * The phase carries its own message, separate from PlayerUiState.errorMessage.
     */
    data class Error(val message: String) : PlaybackState()
}

/** State of the player screen. */
data class PlayerUiState(
    val currentChannel: Channel? = null,
    val playbackState: PlaybackState = PlaybackState.Idle,
    val positionMs: Long = 0,
    val durationMs: Long = 0,
    val volume: Float = 1f,
    val isMuted: Boolean = false,
    val isFullscreen: Boolean = false,
    val controlsVisible: Boolean = true,
    val isFavorite: Boolean = false,
    val selectedQuality: String? = null,
    val showEpg: Boolean = false,
    val relatedChannels: List<Channel> = emptyList(),
    val errorMessage: String? = null
)

/** What the player screen asks PlayerViewModel.onEvent to do. */
sealed class PlayerEvent {
    data class LoadChannel(val channelId: String) : PlayerEvent()
    data object Play : PlayerEvent()
    data object Pause : PlayerEvent()
    data object Stop : PlayerEvent()
    /**
     * The seek target is in milliseconds, like the state's positionMs and durationMs, and all are
     * Long.
     */
    data class SeekTo(val positionMs: Long) : PlayerEvent()
    /**
     * Volume is a Float, like PlayerUiState.volume, whose default is 1f.
     */
    data class SetVolume(val volume: Float) : PlayerEvent()
    data object ToggleMute : PlayerEvent()
    data object ToggleFullscreen : PlayerEvent()
    data object ToggleControls : PlayerEvent()
    data object ToggleFavorite : PlayerEvent()
    data class SelectQuality(val quality: String) : PlayerEvent()
    data object NextChannel : PlayerEvent()
    data object PreviousChannel : PlayerEvent()
    data object Retry : PlayerEvent()
    data object DismissError : PlayerEvent()
    data object ToggleEpg : PlayerEvent()
}
