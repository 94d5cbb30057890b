/*
 * Forwards lifecycle events to one target, and mode selects which cast is applied and what
 * happens. The modes keep a foreground flag in sync, manage playback and volume around
 * backgrounding, refresh view models on resume, pause a player on stop, or pass the host state to
 * a NavController and its back stack entries. Because target is cast by mode, a mode that does not
 * match the target's type throws when an event arrives.
 */
package recording

import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavController
import app.common.ActivationState
import app.home2.HomeViewModel
import app.player2.PlayerViewModel
import app.recording.settings.RecordingViewModel
import app.series.SeriesViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.PlayerHolder

class RecordingLifecycleObserver(
    @JvmField val mode: Int,
    @JvmField val target: Any,
) : LifecycleEventObserver {

    /**
     * holder is not used; this always creates mode 3, which pauses player on stop.
     */
    constructor(holder: PlayerHolder, player: ExoPlayer) : this(3, player)

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (mode) {
            0 -> {
                val activation = target as ActivationState
                when (event) {
                    Lifecycle.Event.ON_START -> activation.isForeground = true
                    Lifecycle.Event.ON_STOP -> activation.isForeground = false
                    else -> Unit
                }
            }
            1 -> {
                val viewModel = target as PlayerViewModel
                val livePlayer = viewModel.livePlayer
                val usesLivePlayer = viewModel.usesLivePlayer
                when (event) {
                    Lifecycle.Event.ON_STOP -> {
                        // Background playback is allowed only for the live player and only when
                        // the UI shows no error.
                        if (viewModel.keepPlayingInBackground && usesLivePlayer &&
                            viewModel.uiState.value.errorState == null
                        ) {
                            viewModel.onEnteredBackground()
                        } else if (viewModel.recorder.session.activeRecording() != null) {
                            // A recording is running: silence the stream instead of stopping it.
                            if (usesLivePlayer) {
                                livePlayer.mute()
                            } else {
                                // currentPlayer may be null, and then the volume is left
                                // unchanged.
                                val player: Player? = viewModel.currentPlayer()
                                player?.volume = 0f
                            }
                            Log.i("Recordings", "app in the background \u2014 keeping the stream for the recording")
                            viewModel.onEnteredBackground()
                        } else {
                            // With no recording and no background playback, playback is stopped
                            // before the background state is reported.
                            viewModel.stopPlayback()
                            viewModel.onEnteredBackground()
                        }
                    }
                    Lifecycle.Event.ON_START -> {
                        // Undoes either form of muting, even if the stop path had stopped playback
                        // instead.
                        if (usesLivePlayer) {
                            livePlayer.unmute()
                        } else {
                            val player: Player? = viewModel.currentPlayer()
                            player?.volume = 1f
                        }
                        viewModel.onEnteredForeground()
                    }
                    else -> Unit
                }
            }
            2 -> {
                val viewModel = target as HomeViewModel
                if (event == Lifecycle.Event.ON_RESUME) {
                    val list = viewModel.favorites.snapshot()
                    val uiState = viewModel.uiState
                    // An empty channel list while favorites exist and nothing is loading resets
                    // the retry counter before reloading.
                    if (uiState.value.channels.isEmpty() && list.isNotEmpty() && !uiState.value.isLoading) {
                        viewModel.retryCount = 0
                        viewModel.reload()
                    } else if (list.joinToString("|") { it.toString() } != viewModel.lastFavoritesKey) {
                        viewModel.reload()
                    }
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val lastRefresh = viewModel.lastRefreshAt
                    // A zero timestamp means no refresh has been recorded, so no refresh runs;
                    // otherwise it runs once at least 60000 ms (60 s) have passed.
                    if (lastRefresh != 0L && elapsedRealtime - lastRefresh >= 60000L) {
                        // The timestamp is set before the launch, so resuming again while loading
                        // does not start a second load.
                        viewModel.lastRefreshAt = elapsedRealtime
                        viewModel.scope.launch(Dispatchers.IO) { viewModel.loadCatalog() }
                    }
                    if (viewModel.settings.isSyncEnabled()) {
                        val now = SystemClock.elapsedRealtime()
                        // Same rule as the catalog refresh, but with a 180000 ms (3 min) interval,
                        // and only while sync is enabled.
                        if (viewModel.lastSyncAt != 0L && now - viewModel.lastSyncAt >= 180000L) {
                            viewModel.lastSyncAt = now
                            viewModel.scope.launch(Dispatchers.IO) { viewModel.syncCatalog() }
                        }
                    }
                }
            }
            3 -> {
                val player: Player = target as ExoPlayer
                if (event == Lifecycle.Event.ON_STOP) {
                    // runCatching drops any exception thrown by pause.
                    runCatching { player.pause() }
                }
            }
            4 -> if (event == Lifecycle.Event.ON_RESUME) {
                (target as SeriesViewModel).refresh()
            }
            5 -> if (event == Lifecycle.Event.ON_RESUME) {
                (target as RecordingViewModel).refresh()
            }
            else -> {
                val navController = target as NavController
                // The NavController is given the state the event leads to, for example RESUMED for
                // ON_RESUME.
                navController.hostLifecycleState = event.targetState
                if (navController._graph != null) {
                    // The loop runs over a copy of backQueue, so changes to the queue while
                    // entries update do not disturb it.
                    for (entry in navController.backQueue.toMutableList()) {
                        entry.hostLifecycleState = event.targetState
                        entry.updateState()
                    }
                }
            }
        }
    }

}
