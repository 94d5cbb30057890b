package com.brivetor.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.brivetor.app.ui.components.PlayerError
import com.brivetor.app.ui.components.PlayerState
import com.brivetor.app.ui.components.VideoPlayer
import com.brivetor.app.ui.viewmodel.PlaybackState
import com.brivetor.app.ui.viewmodel.PlayerViewModel

/**
 * Bridges VideoPlayer callbacks and the view model's uiState through a local playerState, which
 * the two effects below keep in step.
 */
@Composable
private fun PlayerScreenContent(
    viewModel: PlayerViewModel,
    channelUrl: String,
    channelName: String,
    onBackPressed: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // remember keeps playerState across recompositions. It starts as Idle.
    var playerState by remember { mutableStateOf<PlayerState>(PlayerState.Idle) }

    // Sincronizar erros
    androidx.compose.runtime.DisposableEffect(uiState.errorMessage) {
        // Runs only when errorMessage changes. A null message leaves playerState as it was and
        // does not clear an earlier error.
        uiState.errorMessage?.let { message ->
            playerState = PlayerState.Error(PlayerError(message, true))
        }
        // Nothing to release here, but DisposableEffect requires an onDispose block.
        onDispose { }
    }

    // Player de vídeo
    VideoPlayer(
        videoUrl = channelUrl,
        channelName = channelName,
        modifier = Modifier.fillMaxSize(),
        onError = { error ->
            playerState = PlayerState.Error(error)
            viewModel.reportError(error.message)
        },
        onStateChanged = {
            playerState = PlayerState.Playing
            viewModel.updatePlaybackState(PlaybackState.Playing)
        },
        showControls = uiState.controlsVisible,
        onBackPressed = onBackPressed,
    )

    // Atualizar estado do player
    androidx.compose.runtime.DisposableEffect(playerState) {
        // Re-runs only when playerState changes to a different value. Idle and any unlisted state
        // send nothing to the view model.
        when (val state = playerState) {
            is PlayerState.Playing -> viewModel.updatePlaybackState(PlaybackState.Playing)
            is PlayerState.Paused -> viewModel.updatePlaybackState(PlaybackState.Paused)
            is PlayerState.Loading -> viewModel.updatePlaybackState(PlaybackState.Loading)
            is PlayerState.Error -> viewModel.reportError((playerState as PlayerState.Error).error.message)
            else -> { }
        }
        onDispose { }
    }
}
