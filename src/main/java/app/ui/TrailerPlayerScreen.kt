/*
 * Shows a full-screen trailer player driven by key input. One ExoPlayer is remembered while the
 * screen stays in composition, and effects hook it to the lifecycle and to a player view. A keyed
 * effect loads each new trailer and removes that trailer's listener when the key changes.
 * loadTrailer sets readyState on a playback error, and readyState drives the centered message.
 * trailerKeys maps key presses onto the same player.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.ui.PlayerView
import android.content.Context
import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_BUTTON_B
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.KeyEvent.KEYCODE_ESCAPE
import android.view.KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
import android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
import android.view.KeyEvent.KEYCODE_MEDIA_REWIND
import android.view.KeyEvent.KEYCODE_MEDIA_STOP
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import kotlin.jvm.internal.Ref
import app.sync2.TrailerStream
import com.brivetor.app.R
import kotlinx.coroutines.awaitCancellation

@Composable
fun TrailerPlayerScreen(onBack: () -> Unit, trailerItem: TrailerStream?, onFinished: (Any?) -> Unit, autoPlay: Boolean) {
    val context = LocalContext.current
    val focusRequester = remember<FocusRequester>({
        FocusRequester()
    })
    val readyState = remember<MutableState<Boolean>>({
        mutableStateOf(false)
    })
    // The player is created once while the screen stays in composition. It has 15 s connect and
    // read timeouts and allows redirects across http and https. A 20,000,000 bit/s starting
    // bandwidth estimate makes early track choice aim high, and the selector may exceed video
    // constraints rather than pick nothing. playWhenReady is set only here, so a pause made with
    // the keys carries over to the next trailer.
    val player = remember<ExoPlayer>({
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(
                DefaultHttpDataSource.Factory()
                    .setAllowCrossProtocolRedirects(true)
                    .setConnectTimeoutMs(15000)
                    .setReadTimeoutMs(15000)
            ))
            .setBandwidthMeter(DefaultBandwidthMeter.Builder(context)
                .setInitialBitrateEstimate(20000000L)
                .build())
            .setTrackSelector(DefaultTrackSelector(context)
                .also { selector ->
                    selector.setParameters(selector.buildUponParameters()
                        .setExceedVideoConstraintsIfNecessary(true))
                })
            .build()
            .also { exo ->
                exo.setPlayWhenReady(true)
                // Playback ends instead of looping.
                exo.setRepeatMode(Player.REPEAT_MODE_OFF)
            }
    })
    // Runs once: the box below must hold focus for its key handler to get events, and runCatching
    // drops a failure if the requester is not attached yet.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on owner and player, so the observer is registered again on the new lifecycle if
    // either one changes.
    DisposableEffect(lifecycleOwner, player) {
        val observer = PlayerLifecycleObserver(Ref.BooleanRef(), player, 0)
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    @Suppress("UNCHECKED_CAST")
    DisposableEffect(player, PlayerViewFactory(player, 3) as DisposableEffectScope.() -> DisposableEffectResult)
    // Each new trailerItem cancels this effect, and its finally block removes that trailer's
    // listener. awaitCancellation keeps the coroutine alive until then.
    LaunchedEffect(trailerItem) {
        val listener = loadTrailer(trailerItem, player, onFinished, readyState)
        try { awaitCancellation() } finally { listener?.let { player.removeListener(it) } }
    }

    // focusRequester comes before focusable so it targets that focus node; onKeyEvent then sees
    // keys while the box holds focus.
    @Suppress("UNCHECKED_CAST")
    Box(
        modifier = Modifier.fillMaxSize()
            .background(Color.Black, RectangleShape)
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent { trailerKeys(it, player, onBack) }
    ) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = PlayerViewFactory(player, 0) as (Context) -> PlayerView
        )

        // A true readyState wins, so a failed trailer shows the error even with autoPlay on.
        // Otherwise the loading text shows when autoPlay is true or no trailer is set. Nothing
        // shows for a non-null trailer with autoPlay false.
        val status = if (readyState.value) {
            "Couldn't play this trailer"
        } else when (autoPlay || trailerItem == null) {
            true -> "Loading trailer…"
            else -> null
        }

        status?.let { message ->
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = message,
                color = Color.White,
                style = MaterialTheme.typography.titleMedium,
            )
        }

        // The hint stays on screen in every state, dimmed to 60% opacity.
        Text(
            text = stringResource(R.string.trailer_hint),
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 20.dp),
            color = Color.White.copy(alpha = 0.6f),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * Plays [trailer] (PlayerCleanupLambda): its video, with its separate audio when it has one; [onFinished] runs at
 * its end and a playback error sets [failed]. A null trailer leaves the player as it is.
 */
private fun loadTrailer(trailer: TrailerStream?, player: ExoPlayer, onFinished: (Any?) -> Unit, failed: MutableState<Boolean>): Player.Listener? {
    if (trailer == null) return null
    // Cleared before loading so an earlier trailer's error message goes away.
    failed.value = false
    val listener = object : Player.Listener {
        // With repeat off, the ended state is reached once per play-through and passes the trailer
        // itself to onFinished.
        override fun onPlaybackStateChanged(state: Int) { if (state == Player.STATE_ENDED) onFinished(trailer) }
        override fun onPlayerError(error: PlaybackException) { failed.value = true }
    }
    player.addListener(listener)
    val audio = trailer.audioUrl
    if (audio == null) {
        player.setMediaItem(MediaItem.fromUri(trailer.videoUrl))
    } else {
        // This factory sets only cross-protocol redirects, not the 15 s timeouts of the player's
        // own factory.
        val factory = DefaultMediaSourceFactory(DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true))
        // Merging joins the tracks of the video source and the audio source so both play on one
        // timeline.
        player.setMediaSource(MergingMediaSource(factory.createMediaSource(MediaItem.fromUri(trailer.videoUrl)), factory.createMediaSource(MediaItem.fromUri(audio))))
    }
    player.prepare()
    return listener
}

/** The trailer's keys (PlayerKeyHandler kind 0): OK and Play/Pause pause or resume, Back and Stop close, Left/Right and the seek keys move 10 s. */
private fun trailerKeys(event: KeyEvent, player: ExoPlayer, onBack: () -> Unit): Boolean {
    val nativeEvent = event.nativeKeyEvent
    // Only key-down events act; the matching up event returns false, so each press acts once.
    if (nativeEvent.action != ACTION_DOWN) return false
    when (nativeEvent.keyCode) {
        KEYCODE_BACK, KEYCODE_BUTTON_B, KEYCODE_ESCAPE, KEYCODE_MEDIA_STOP -> onBack()
        KEYCODE_DPAD_CENTER, KEYCODE_ENTER, KEYCODE_MEDIA_PLAY_PAUSE -> player.playWhenReady = !player.playWhenReady
        // From 6,500 ms, Left seeks to 0 instead of -3,500 ms.
        KEYCODE_DPAD_LEFT, KEYCODE_MEDIA_REWIND -> player.seekTo((player.currentPosition - 10000).coerceAtLeast(0L))
        KEYCODE_DPAD_RIGHT, KEYCODE_MEDIA_FAST_FORWARD -> player.seekTo(player.currentPosition + 10000)
        else -> return false
    }
    // Returning true consumes the event, so Left and Right seek instead of also moving focus.
    return true
}
