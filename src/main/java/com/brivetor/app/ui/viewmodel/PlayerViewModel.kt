/*
 * Drives the player screen by keeping one immutable PlayerUiState in a StateFlow, which every
 * event and every player callback replaces through update. The UI sends PlayerEvent values to
 * onEvent, which hands each one to a private handler. The player itself reports state, position,
 * duration, buffering and errors through the public update and report methods. Loading a channel
 * collects it from ChannelRepository, restarts position ticking, loads channels of the same
 * category and stores the id in SavedStateHandle so retry can fall back to it. A collection of all
 * channels, started at construction, keeps the list that next and previous navigation index into.
 * Each Job field holds one running job, and the old job is cancelled before a new one is launched.
 */
package com.brivetor.app.ui.viewmodel

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivetor.app.data.model.Channel
import com.brivetor.app.data.repository.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for the IPTV video player screen.
 *
 * Manages:
 * - Loading and switching channels
 * - Playback state tracking
 * - Quality selection
 * - Volume and fullscreen control
 * - Favorite toggling
 * - Next/previous channel navigation
 *
 * Loading flow:
 * ```
 * LoadChannel(id) → Load channel data → Play stream URL
 *       ↓
 * Buffering → Playing → ...
 *       ↓
 * Error → Retry / Skip
 * ```
 */
class PlayerViewModel(
    private val channelRepository: ChannelRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Every change goes through update, which applies the copy against the latest value, so
     * coroutines that change different fields don't overwrite each other's changes.
     */
    private val _uiState = MutableStateFlow(PlayerUiState())
    val uiState: StateFlow<PlayerUiState> = _uiState.asStateFlow()

    /**
     * Replaced whole on each emission from observeChannels; until the first emission it is empty,
     * so next and previous do nothing.
     */
    private var currentChannelList: List<Channel> = emptyList()
    private var controlsHideJob: Job? = null
    private var positionUpdateJob: Job? = null
    /**
     * Cancelled on each loadChannel so a collector left from an earlier channel cannot overwrite
     * currentChannel after a switch.
     */
    private var channelLoadJob: Job? = null
    private var relatedChannelsJob: Job? = null

    /**
     * Collection starts at construction in viewModelScope and lasts until the ViewModel is
     * cleared.
     */
    init {
        // Load channel list for next/prev navigation
        observeChannels()
    }

    /**
     * Handle playback events.
     */
    fun onEvent(event: PlayerEvent) {
        when (event) {
            is PlayerEvent.LoadChannel -> loadChannel(event.channelId)
            is PlayerEvent.Play -> play()
            is PlayerEvent.Pause -> pause()
            is PlayerEvent.Stop -> stop()
            is PlayerEvent.SeekTo -> seekTo(event.positionMs)
            is PlayerEvent.SetVolume -> setVolume(event.volume)
            is PlayerEvent.ToggleMute -> toggleMute()
            is PlayerEvent.ToggleFullscreen -> toggleFullscreen()
            is PlayerEvent.ToggleControls -> toggleControls()
            is PlayerEvent.ToggleFavorite -> toggleFavorite()
            is PlayerEvent.SelectQuality -> selectQuality(event.quality)
            is PlayerEvent.NextChannel -> nextChannel()
            is PlayerEvent.PreviousChannel -> previousChannel()
            is PlayerEvent.Retry -> retry()
            is PlayerEvent.DismissError -> dismissError()
            is PlayerEvent.ToggleEpg -> toggleEpg()
        }
    }

    /**
     * Load a channel by ID.
     */
    fun loadChannel(channelId: String) {
        // Cancelling first means rapid next presses leave only the collector for the last
        // requested channel running.
        channelLoadJob?.cancel()
        channelLoadJob = viewModelScope.launch {
            // Loading stays shown until the repository emits a non-null channel, because
            // filterNotNull drops nulls.
            _uiState.update { it.copy(playbackState = PlaybackState.Loading) }

            // The repository returns a flow, so each later emission for the same channel re-runs
            // the whole block: state refresh, position restart, related reload and save.
            channelRepository.getChannelById(channelId)
                .filterNotNull()
                .collect { channel ->
                    _uiState.update { state ->
                        state.copy(
                            currentChannel = channel,
                            playbackState = PlaybackState.Playing,
                            isFavorite = checkIsFavorite(channel.id)
                        )
                    }
                    startPositionUpdates()

                    // Load related channels
                    loadRelatedChannels(channel)

                    // Save last watched channel
                    savedStateHandle[KEY_LAST_CHANNEL_ID] = channelId
                }
        }
    }

    /**
     * Get the current stream URL.
     */
    fun getCurrentStreamUrl(): Uri? {
        // Returns null before any channel is loaded; Uri.parse does no validation, so a malformed
        // url still yields a Uri.
        val channel = _uiState.value.currentChannel ?: return null
        return Uri.parse(channel.url)
    }

    /**
     * Update playback state from the player.
     */
    fun updatePlaybackState(state: PlaybackState) {
        // Playing restarts ticking, while Paused, Idle, Ended and Error stop it; any other state,
        // such as Loading or Buffering, leaves a running job untouched.
        _uiState.update { it.copy(playbackState = state) }

        // Start/stop position updates
        when (state) {
            is PlaybackState.Playing -> startPositionUpdates()
            is PlaybackState.Paused,
            is PlaybackState.Idle,
            is PlaybackState.Ended,
            is PlaybackState.Error -> stopPositionUpdates()
            else -> {}
        }
    }

    /**
     * Update current playback position (called by the player).
     */
    fun updatePosition(positionMs: Long) {
        _uiState.update { it.copy(positionMs = positionMs) }
    }

    /**
     * Update current duration (called by the player).
     */
    fun updateDuration(durationMs: Long) {
        _uiState.update { it.copy(durationMs = durationMs) }
    }

    /**
     * Update buffering progress.
     */
    fun updateBufferingProgress(progress: Float) {
        // Buffering replaces the whole playback state, so a later updatePlaybackState(Playing) is
        // needed to leave it.
        _uiState.update { it.copy(playbackState = PlaybackState.Buffering(progress)) }
    }

    /**
     * Report a playback error.
     */
    fun reportError(error: String) {
        // Sets both fields; dismissError clears only errorMessage, so playbackState stays Error
        // until a retry or a new state arrives.
        _uiState.update {
            it.copy(
                playbackState = PlaybackState.Error(error),
                errorMessage = error
            )
        }
    }

    /**
     * viewModelScope cancels its jobs on clear; this also explicitly stops the ticking job and any
     * pending hide.
     */
    override fun onCleared() {
        super.onCleared()
        stopPositionUpdates()
        controlsHideJob?.cancel()
    }

    // ─── Internal Methods ────────────────────────────────────────────────────

    private fun play() {
        _uiState.update { it.copy(playbackState = PlaybackState.Playing) }
        startPositionUpdates()
    }

    private fun pause() {
        _uiState.update { it.copy(playbackState = PlaybackState.Paused) }
        stopPositionUpdates()
    }

    /**
     * Also rewinds positionMs to 0, whereas pause keeps the position.
     */
    private fun stop() {
        _uiState.update {
            it.copy(
                playbackState = PlaybackState.Idle,
                positionMs = 0
            )
        }
        stopPositionUpdates()
    }

    /**
     * Only stores the requested position in uiState; no other field changes.
     */
    private fun seekTo(positionMs: Long) {
        _uiState.update { it.copy(positionMs = positionMs) }
    }

    private fun setVolume(volume: Float) {
        // Example: 1.4 becomes 1.0, and -0.2 becomes 0.0, which also sets muted; any positive
        // value clears muted.
        val clampedVolume = volume.coerceIn(0f, 1f)
        _uiState.update {
            it.copy(
                volume = clampedVolume,
                isMuted = clampedVolume == 0f
            )
        }
    }

    /**
     * Volume is left unchanged, so unmuting after setVolume(0) gives isMuted false with volume
     * still 0.
     */
    private fun toggleMute() {
        _uiState.update { it.copy(isMuted = !it.isMuted) }
    }

    private fun toggleFullscreen() {
        _uiState.update { it.copy(isFullscreen = !it.isFullscreen) }
    }

    private fun toggleControls() {
        // Visibility is computed from the current value; showing restarts the hide timer, while
        // hiding cancels any pending hide.
        val newVisibility = !_uiState.value.controlsVisible
        _uiState.update { it.copy(controlsVisible = newVisibility) }

        if (newVisibility) {
            scheduleControlsHide()
        } else {
            controlsHideJob?.cancel()
        }
    }

    private fun toggleFavorite() {
        // Does nothing when no channel is loaded; the state takes the boolean the repository
        // returns instead of flipping locally.
        val id = _uiState.value.currentChannel?.id ?: return
        viewModelScope.launch {
            val isFav = channelRepository.toggleFavorite(id)
            _uiState.update { it.copy(isFavorite = isFav) }
        }
    }

    private fun selectQuality(quality: String) {
        _uiState.update { it.copy(selectedQuality = quality) }
    }

    private fun nextChannel() {
        val current = _uiState.value.currentChannel ?: return
        // indexOfFirst gives -1 when the current channel is absent from the list, for example
        // before the list has loaded.
        val currentIndex = currentChannelList.indexOfFirst { it.id == current.id }
        // Example: with 5 channels and the current one at index 4, 4 < 4 fails, so playback stays
        // on the last channel; there is no wrap.
        if (currentIndex != -1 && currentIndex < currentChannelList.size - 1) {
            val next = currentChannelList[currentIndex + 1]
            loadChannel(next.id)
        }
    }

    private fun previousChannel() {
        val current = _uiState.value.currentChannel ?: return
        val currentIndex = currentChannelList.indexOfFirst { it.id == current.id }
        // An index of 0 or -1 fails the check, so there is no wrap to the end either.
        if (currentIndex > 0) {
            val prev = currentChannelList[currentIndex - 1]
            loadChannel(prev.id)
        }
    }

    private fun retry() {
        // With no channel in state, retry falls back to the id saved in SavedStateHandle; with
        // neither, it does nothing.
        val channel = _uiState.value.currentChannel ?: run {
            val lastId = savedStateHandle.get<String>(KEY_LAST_CHANNEL_ID)
            if (lastId != null) loadChannel(lastId)
            return
        }
        loadChannel(channel.id)
    }

    private fun dismissError() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    private fun toggleEpg() {
        _uiState.update { it.copy(showEpg = !it.showEpg) }
    }

    /**
     * The empty catch ends the collection on an upstream error and keeps the last list received.
     */
    private fun observeChannels() {
        channelRepository.allChannels
            // Collect channels for navigation
            .onEach { channels ->
                currentChannelList = channels
            }
            .catch { }
            .launchIn(viewModelScope)
    }

    private fun loadRelatedChannels(channel: Channel) {
        relatedChannelsJob?.cancel()
        relatedChannelsJob = viewModelScope.launch {
            // The current channel is filtered out so it never appears among its own related
            // channels.
            channelRepository.getChannelsByCategory(channel.category)
                .map { channels -> channels.filter { it.id != channel.id } }
                .collect { channels ->
                    _uiState.update { it.copy(relatedChannels = channels) }
                }
        }
    }

    /**
     * Collects every emission on the IO dispatcher and returns the last value seen, so the result
     * is available only once the flow completes; it is false if nothing was emitted.
     */
    private suspend fun checkIsFavorite(channelId: String): Boolean = withContext(Dispatchers.IO) {
        var result = false
        channelRepository.isFavorite(channelId).collect { result = it }
        result
    }

    private fun scheduleControlsHide() {
        controlsHideJob?.cancel()
        controlsHideJob = viewModelScope.launch {
            // After CONTROLS_HIDE_DELAY_MS, 3000 ms, the controls hide unless another toggle
            // cancelled this job first.
            delay(CONTROLS_HIDE_DELAY_MS)
            _uiState.update { it.copy(controlsVisible = false) }
        }
    }

    private fun startPositionUpdates() {
        positionUpdateJob?.cancel()
        positionUpdateJob = viewModelScope.launch {
            // The loop only waits in 1000 ms steps and changes no state; positions arrive through
            // updatePosition.
            while (true) {
                delay(POSITION_UPDATE_INTERVAL_MS)
                // Position updates come from the player via updatePosition()
            }
        }
    }

    private fun stopPositionUpdates() {
        positionUpdateJob?.cancel()
        // Calling this with no running job does nothing, and the null marks that no ticking is
        // active.
        positionUpdateJob = null
    }

    companion object {
        /**
         * Key under which loadChannel stores the last channel id and retry reads it back.
         */
        private const val KEY_LAST_CHANNEL_ID = "last_channel_id"
        private const val CONTROLS_HIDE_DELAY_MS = 3000L
        private const val POSITION_UPDATE_INTERVAL_MS = 1000L
    }
}
