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
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import app.sync2.TrailerStream
import app.theme.AppColors

@Composable
fun TrailerPlayerScreen(onBack: () -> Unit, trailerItem: TrailerStream?, onFinished: (Any?) -> Unit, autoPlay: Boolean) {
    val context = LocalContext.current
    val focusRequester = remember<FocusRequester>({
        FocusRequester()
    })
    val readyState = remember<MutableState<Boolean>>({
        mutableStateOf(false)
    })
    val player = remember<ExoPlayer>({
        // remember keeps one player per composition; PlayerCleanupLambda disposes it when the key
        // leaves.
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
                // 0 is REPEAT_MODE_OFF, so playback ends instead of looping.
                exo.setRepeatMode(0)
            }
    })
    // Runs once; without focus the Box gets no key events.
    LaunchedEffect(Unit) {
        requestInitialFocus(focusRequester)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, player, PlayerLifecycleEffect(lifecycleOwner, player, 0))
    DisposableEffect(player, PlayerCleanupLambda(player, onBack, readyState, 1))
    // A new trailerItem cancels the previous load and starts another.
    LaunchedEffect(trailerItem) {
        loadTrailer(trailerItem, player, onFinished, readyState)
    }

    @Suppress("UNCHECKED_CAST")
    Box(
        modifier = Modifier.fillMaxSize()
            .background(Color.Black, RectangleShape)
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent(PlayerKeyHandler(player, onBack, 0) as (KeyEvent) -> Boolean)
    ) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = PlayerViewFactory(player, 0)
        )

        // A true readyState shows the error text over any loading text; autoPlay false with a
        // non-null trailer shows nothing.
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

        Text(
            text = stringResource(2131625023),
            modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 20.dp),
            color = AppColors.hintText,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
