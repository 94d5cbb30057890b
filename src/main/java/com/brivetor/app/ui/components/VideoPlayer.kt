/*
 * Plays a stream or file address in an ExoPlayer and draws loading, error and control layers over
 * it in Compose. The player is built once per composition with a listener that turns ExoPlayer
 * callbacks into a PlayerState, and that state decides which layers are drawn. A LaunchedEffect
 * keyed on the address loads new media through preparePlayer. A DisposableEffect ties
 * playWhenReady to the host lifecycle and releases the player when the effect leaves.
 * preparePlayer sends HLS addresses to an HLS source and all other addresses to the default
 * source, both over the OkHttp client from DnsConfigurator.
 */
package com.brivetor.app.ui.components

import android.content.Context
import android.net.Uri
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.brivetor.app.utils.DnsConfigurator
import com.brivetor.app.utils.PlayerManager

/**
 * ExoPlayer wrapper composable for Live TV streams (HLS or not) and VOD files.
 * Handles player lifecycle, surface management, and controls.
 */
@Composable
fun VideoPlayer(
    streamUrl: String,
    channelName: String,
    modifier: Modifier = Modifier,
    onError: (PlayerError) -> Unit = {},
    onPlayerReady: () -> Unit = {},
    showControls: Boolean = true,
    onBackPressed: () -> Unit = {}
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    
    // Written both by the listener and by the LaunchedEffect, and read by every overlay below, so
    // one change here redraws all of them.
    var playerState by remember { mutableStateOf<PlayerState>(PlayerState.Idle) }
    // Only PlayerControls changes this, through onVisibilityChange, and it keeps its value across
    // stream changes.
    var isControlsVisible by remember { mutableStateOf(true) }

    
    // In this file it only supplies the audio attributes for the player.
    val playerManager = remember { PlayerManager(context) }
    
    // Create ExoPlayer instance
    val exoPlayer = remember {
        createExoPlayer(context, playerManager).apply {
            // The listener keeps the onError and onPlayerReady lambdas from the first composition.
            // Besides the Idle rule, a Loading report is dropped while the player is already at
            // STATE_READY. For example, onIsLoadingChanged(true) fires while a playing stream
            // fetches its next segment, and without this check the spinner would cover video that
            // is still running.
            addListener(createPlayerListener(
                // The idle state that follows an error leaves the error shown.
                onStateChange = { if ((it !is PlayerState.Idle || playerState !is PlayerState.Error) && (it !is PlayerState.Loading || playbackState != Player.STATE_READY)) playerState = it },
                onError = onError,
                onReady = onPlayerReady
            ))
        }
    }
    
    // Prepare player when stream URL changes
    LaunchedEffect(streamUrl) {
        // A blank address does nothing, so the previous media and state stay as they were.
        if (streamUrl.isNotBlank()) {
            // Set before preparing so the spinner shows at once, before ExoPlayer reports
            // STATE_BUFFERING.
            playerState = PlayerState.Loading
            preparePlayer(context, exoPlayer, streamUrl)
        }
    }

    // Lifecycle management
    DisposableEffect(lifecycleOwner) {
        // Pause and stop both clear playWhenReady, and resume sets it again. Through
        // onPlayWhenReadyChanged these become Paused and Playing states.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    exoPlayer.playWhenReady = true
                }
                Lifecycle.Event.ON_PAUSE -> {
                    exoPlayer.playWhenReady = false
                }
                Lifecycle.Event.ON_STOP -> {
                    exoPlayer.playWhenReady = false
                }
                else -> {}
            }
        }
        
        lifecycleOwner.lifecycle.addObserver(observer)
        
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // After this the remembered player is released, so it must not be prepared or played
            // again.
            exoPlayer.release()
        }
    }
    
    // Children are drawn in order, so the video comes first and each later overlay sits above it.
    Box(modifier = modifier.fillMaxSize()) {
        // PlayerView (no built-in controls)
        AndroidView(
            factory = { ctx -> createPlayerView(ctx, exoPlayer) },
            modifier = Modifier.fillMaxSize()
        )

        
        // Loading indicator
        if (playerState is PlayerState.Loading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
        
        // Error state
        if (playerState is PlayerState.Error) {
            // An explicit cast is needed because a delegated var cannot be smart-cast.
            val error = (playerState as PlayerState.Error).error
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.8f)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = error.message,
                    color = Color.White,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

        // Custom player controls overlay
        if (showControls && playerState !is PlayerState.Error) {
            // Any state other than Playing, such as Loading, Paused or Ended, shows as not
            // playing. The play/pause toggle flips playWhenReady, and the listener then sets
            // Playing or Paused.
            PlayerControls(
                isPlaying = playerState is PlayerState.Playing,
                channelName = channelName,
                isVisible = isControlsVisible,
                onVisibilityChange = { isControlsVisible = it },
                onPlayPause = { 
                    exoPlayer.playWhenReady = !exoPlayer.playWhenReady 
                },
                onBack = onBackPressed
            )
        }
    }
}

/**
 * Create and configure ExoPlayer instance.
 */
@OptIn(UnstableApi::class)
private fun createExoPlayer(context: Context, playerManager: PlayerManager): ExoPlayer {
    // 1. Track Selector - Prioritize English Audio, Disable Subtitles
    val trackSelector = DefaultTrackSelector(context).apply {
        // Chooses English audio first, sets no preferred text language, and does not pick text
        // tracks with an undetermined language.
        setParameters(
            buildUponParameters()
                .setPreferredAudioLanguage("en")
                .setSelectUndeterminedTextLanguage(false)
                .setPreferredTextLanguage(null)
        )
    }

    // 2. Load Control
    val loadControl = DefaultLoadControl.Builder()
        .setBufferDurationsMs(
            100_000, // Min buffer: 100 seconds
            100_000, // Max buffer: 100 seconds
            2500,    // Buffer for playback: 2.5s
            5000     // Buffer for rebuffer: 5s
        )
        .build()

    // The true flag lets the player handle audio focus. Noisy-audio handling pauses playback when
    // audio output is unplugged.
    return ExoPlayer.Builder(context)
        .setTrackSelector(trackSelector)
        .setLoadControl(loadControl)
        .setMediaSourceFactory(DefaultMediaSourceFactory(context))
        .setAudioAttributes(playerManager.getAudioAttributes(), true)
        .setHandleAudioBecomingNoisy(true)
        .setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
        .build()
        .apply {
             setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
             // With repeat off, reaching the end gives STATE_ENDED, which the listener maps to
             // Ended.
             repeatMode = Player.REPEAT_MODE_OFF
        }
}


/**
 * Create PlayerView with appropriate configuration.
 */
private fun createPlayerView(context: Context, player: ExoPlayer): PlayerView {
    return PlayerView(context).apply {
        this.player = player
        useController = false // We'll build our own custom controller
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        setBackgroundColor(android.graphics.Color.BLACK)
        layoutParams = android.widget.FrameLayout.LayoutParams(
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
            android.widget.FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Keeps the last frame on screen while the player is reset, instead of showing black.
        setKeepContentOnPlayerReset(true)
        // Buffering is shown by the Compose spinner, not by the view.
        setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
    }
}

/**
 * Create player listener for state changes and error handling.
 */
private fun createPlayerListener(
    onStateChange: (PlayerState) -> Unit,
    onError: (PlayerError) -> Unit,
    onReady: () -> Unit
): Player.Listener {
    return object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Each ExoPlayer playback state maps to exactly one PlayerState.
            when (playbackState) {
                Player.STATE_IDLE -> {
                    onStateChange(PlayerState.Idle)
                }
                Player.STATE_BUFFERING -> {
                    onStateChange(PlayerState.Loading)
                }
                Player.STATE_READY -> {
                    onStateChange(PlayerState.Playing)
                    // This runs every time STATE_READY is entered, including after a rebuffer, not
                    // only on the first start.
                    onReady()
                }
                Player.STATE_ENDED -> {
                    onStateChange(PlayerState.Ended)
                }
            }
        }
        
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // A true value counts only when the change reason is a user request, and setting
            // playWhenReady from code reports that reason. Any false value gives Paused, whatever
            // the reason.
            if (playWhenReady && reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) {
                onStateChange(PlayerState.Playing)
            } else if (!playWhenReady) {
                onStateChange(PlayerState.Paused)
            }
        }
        
        override fun onPlayerError(error: PlaybackException) {
            // isRecoverable is only passed on to onError; nothing here retries.
            val playerError = when (error.errorCode) {
                // Live window lagging
                PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW -> {
                    PlayerError(
                        message = "Stream is behind live window. Reconnecting...",
                        isRecoverable = true
                    )
                }
                // Network errors - recoverable with retry
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> {
                    PlayerError(
                        message = "Network connection failed. Please check your internet connection.",
                        isRecoverable = true
                    )
                }
                // HTTP errors - may be recoverable
                PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE,
                PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> {
                    PlayerError(
                        message = "Stream unavailable. The channel may be offline.",
                        isRecoverable = true
                    )
                }
                // Decoder errors - usually not recoverable
                PlaybackException.ERROR_CODE_DECODER_INIT_FAILED -> {
                    PlayerError(
                        message = "Unable to decode video stream.",
                        isRecoverable = false
                    )
                }
                // Default error handling
                else -> {
                    PlayerError(
                        message = "Playback error: ${error.message}",
                        isRecoverable = true
                    )
                }
            }
            
            // The state is set before the callback runs. The STATE_IDLE that follows an error is
            // ignored by the filter in VideoPlayer, so the error message stays on screen.
            onStateChange(PlayerState.Error(playerError))
            onError(playerError)
        }
        
        override fun onIsLoadingChanged(isLoading: Boolean) {
            // Only the start of loading is reported; its end is left to the playback-state
            // callbacks.
            if (isLoading) {
                onStateChange(PlayerState.Loading)
            }
        }
    }
}


/**
 * Prepare player with the given stream URL.
 * Uses the DNS-configured OkHttp client.
 */
@OptIn(UnstableApi::class)
private fun preparePlayer(
    context: Context,
    player: ExoPlayer,
    streamUrl: String
) {
    // The HLS MIME type on this item only matters for the HLS branch, because the other branch
    // builds its own item from the bare URI.
    val mediaItem = MediaItem.Builder()
        .setUri(streamUrl)
        .setMimeType("application/vnd.apple.mpegurl")
        .build()
    
    // Use DnsConfigurator for the OkHttp client
    val okHttpClient = DnsConfigurator.createOkHttpClient(context)
    // Both branches fetch over this client. In the other branch, DefaultDataSource.Factory uses it
    // for network addresses and reads local schemes itself.
    val dataSourceFactory = OkHttpDataSource.Factory(okHttpClient)
    
    // Util.inferContentType decides by the address path, so an address ending in index.m3u8 uses
    // this source, while movie.mp4 or a .ts file goes to the default factory.
    val mediaSource = HlsMediaSource.Factory(dataSourceFactory)
        .createMediaSource(mediaItem)
    
    // This replaces any current item and resets the playback position before preparing. Only HLS
    // addresses go through the HLS source; the others (.mp4, .ts) play as the files they are.
    if (Util.inferContentType(Uri.parse(streamUrl)) == C.CONTENT_TYPE_HLS) player.setMediaSource(mediaSource)
    else player.setMediaSource(DefaultMediaSourceFactory(DefaultDataSource.Factory(context, dataSourceFactory)).createMediaSource(MediaItem.fromUri(streamUrl)))
    // prepare must follow setMediaSource, because it loads whatever source is set at the time it
    // is called.
    player.prepare()
    // Playback starts as soon as the player reaches READY. If playWhenReady was already true, no
    // change callback fires.
    player.playWhenReady = true
}
