/*
 * Turns the view model's state flow into one player screen and sends remote keys back to it as
 * view model calls. The picture branch depends on which engine runs: a non-null ExoPlayer is shown
 * in a PlayerView, and otherwise a SurfaceView's holder callback hands each surface to setSurface.
 * Leaving the screen passes null there, so the engine stops drawing to a surface that is gone.
 * Keys arrive only while the box holds focus, which is requested once after the first composition.
 */
package app.player2

import android.view.SurfaceView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.PlayerView

/**
 * The player screen of the `player/{contentType}/{playlistId}/{contentId}` route: the picture of
 * the engine the view model chose (ExoPlayer in a PlayerView, mpv or the Android MediaPlayer on a
 * surface), what plays and what is on, the loading and error state, and the remote's keys: up and
 * down (or channel up and down) switch live channels, left and right seek, centre pauses, back leaves.
 */
@Composable
fun PlayerScreen(
    onBack: () -> Unit,
    viewModel: PlayerViewModel,
    title: String = "",
) {
    // collectAsState recomposes the screen each time the view model publishes a new PlayerUiState.
    val state by viewModel.state.collectAsState()
    // This reads the view model's mutableStateOf holder, so swapping or clearing the player also
    // recomposes and changes the branch below.
    val player = viewModel.currentPlayer()
    val focus = remember { FocusRequester() }
    BackHandler { onBack() }
    // The Unit key runs this once; without focus, onKeyEvent never sees the remote's keys.
    LaunchedEffect(Unit) { focus.requestFocus() }
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .focusRequester(focus)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Returning true consumes the key so focus does not move; keys not listed return
                // false and pass on.
                when (event.key) {
                    Key.DirectionUp, Key.ChannelUp -> { viewModel.switchChannel(1); true }
                    Key.DirectionDown, Key.ChannelDown -> { viewModel.switchChannel(-1); true }
                    // When canSeek is false (live or recording content) the key is still consumed
                    // but does nothing; scheduleSeek enlarges the 10,000 ms step on repeated
                    // presses.
                    Key.DirectionLeft, Key.MediaRewind -> { if (viewModel.canSeek()) viewModel.scheduleSeek(-10_000L); true }
                    Key.DirectionRight, Key.MediaFastForward -> { if (viewModel.canSeek()) viewModel.scheduleSeek(10_000L); true }
                    Key.DirectionCenter, Key.Enter, Key.MediaPlayPause, Key.Spacebar -> { viewModel.togglePlayPause(); true }
                    else -> false
                }
            },
    ) {
        // Null on the mpv and Android MediaPlayer paths, which draw through the surface branch
        // instead.
        if (player != null) {
            AndroidView(
                factory = { context -> PlayerView(context).apply { useController = false } },
                update = { view -> view.player = player },
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            // mpv and the Android MediaPlayer draw on a plain surface that the view model hands on.
            AndroidView(
                factory = { context ->
                    SurfaceView(context).apply {
                        // The callback hands the holder's surface to the view model on creation
                        // and on each size change, and clears it on destroy only if it is still
                        // the current one.
                        holder.addCallback(PlayerSurfaceCallback(viewModel))
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
        }
        // The Unit key means the dispose runs only when the screen leaves composition.
        DisposableEffect(Unit) { onDispose { viewModel.setSurface(null) } }
        if (state.isLoading || state.isBuffering) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
        Column(
            Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(Color(0xB3000000))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // For example, channel 5, no contentTitle, a blank state title and the argument "News"
            // give "5  News".
            val heading = listOfNotNull(state.channelNumber?.toString(), state.contentTitle ?: state.title.ifBlank { title })
                .joinToString("  ")
            Text(heading, color = Color.White, style = MaterialTheme.typography.titleLarge)
            state.currentProgram?.let { Text(it.title, color = Color.White) }
            state.nextProgram?.let { Text(it.title, color = Color(0xFFB0B0B0)) }
            // The bar is shown only for seekable-looking content whose duration is known.
            if (!state.isLive && state.duration > 0) ProgressBarContent(state.duration, state.position, remember { mutableStateOf(true) })
            // Only the first non-null of the three texts is shown, in this order.
            val problem = state.errorMessage ?: state.errorInfo ?: state.reconnectMessage
            if (problem != null) Text(problem, color = Color(0xFFFF8A80))
        }
    }
}
