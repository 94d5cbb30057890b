/*
 * Plays one stream chosen by intent extras, marking episodes as watched before any UI is built,
 * then hands the URL and title to a composable screen. The screen keeps a local PlayerState that
 * VideoPlayer callbacks update, and forwards each change to a PlayerViewModel built from the
 * application's channel repository. State flows both ways: a view model errorMessage becomes a
 * local Error state, and the local state is pushed back as a playback state or an error report.
 */
package com.brivetor.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.brivetor.app.data.LibraryStore
import com.brivetor.app.ui.components.PlayerError
import com.brivetor.app.ui.components.PlayerState
import com.brivetor.app.ui.components.VideoPlayer
import com.brivetor.app.ui.viewmodel.PlaybackState
import com.brivetor.app.ui.viewmodel.PlayerViewModel

@Composable
private fun PlayerScreenContent(
    viewModel: PlayerViewModel,
    channelUrl: String,
    channelName: String,
    onBackPressed: () -> Unit,
) {
    // Each uiState emission recomposes the screen, which is how controlsVisible reaches
    // VideoPlayer and a new errorMessage reaches the effect below.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Starts as Idle and survives recomposition only, since remember does not keep values across
    // activity recreation.
    var playerState by remember { mutableStateOf<PlayerState>(PlayerState.Idle) }

    // Sincronizar erros
    androidx.compose.runtime.DisposableEffect(uiState.errorMessage) {
        // Keyed on errorMessage, so this runs only when the message changes; a null message leaves
        // playerState untouched.
        uiState.errorMessage?.let { message ->
            playerState = PlayerState.Error(PlayerError(message, true))
        }
        onDispose { }
    }

    // Player de vídeo
    VideoPlayer(
        streamUrl = channelUrl,
        channelName = channelName,
        modifier = Modifier.fillMaxSize(),
        onError = { error ->
            playerState = PlayerState.Error(error)
            viewModel.reportError(error.message)
        },
        onPlayerReady = {
            playerState = PlayerState.Playing
            viewModel.updatePlaybackState(PlaybackState.Playing)
        },
        showControls = uiState.controlsVisible,
        onBackPressed = onBackPressed,
    )

    // Atualizar estado do player
    androidx.compose.runtime.DisposableEffect(playerState) {
        // Reruns on every playerState change; Idle falls into the empty branch and reports nothing
        // to the view model.
        when (val state = playerState) {
            is PlayerState.Playing -> viewModel.updatePlaybackState(PlaybackState.Playing)
            is PlayerState.Paused -> viewModel.updatePlaybackState(PlaybackState.Paused)
            is PlayerState.Loading -> viewModel.updatePlaybackState(PlaybackState.Loading)
            is PlayerState.Error -> viewModel.reportError(state.error.message)
            else -> { }
        }
        onDispose { }
    }
}

/**
 * Full-screen player of the category browser and the detail screens: plays the extra stream_url
 * under its title. An episode (is_episode) counts as watched once it is opened.
 */
class PlayerActivity : ComponentActivity() {
    private val viewModel: PlayerViewModel by viewModels {
        viewModelFactory {
            // A factory is needed because PlayerViewModel takes constructor arguments;
            // createSavedStateHandle supplies the handle tied to this activity's saved state.
            initializer { PlayerViewModel(IPTVApplication.from(this@PlayerActivity).channelRepository, createSavedStateHandle()) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so the screen still opens.
        val streamUrl = intent.getStringExtra(EXTRA_STREAM_URL).orEmpty()
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        // A blank URL is never recorded; this check runs on every onCreate, savedInstanceState is
        // not consulted.
        if (intent.getBooleanExtra(EXTRA_IS_EPISODE, false) && streamUrl.isNotBlank()) {
            LibraryStore.recordEpisodeWatched(this, streamUrl)
        }
        setContent {
            PlayerScreenContent(viewModel, streamUrl, title, onBackPressed = { finish() })
        }
    }

    companion object {
        /**
         * Callers must put these keys on the launching intent.
         */
        const val EXTRA_STREAM_URL = "stream_url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_IS_EPISODE = "is_episode"
    }
}
