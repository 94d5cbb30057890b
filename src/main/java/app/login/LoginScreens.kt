/*
 * Shows the hand-entered playlist form as a scrolling column driven by the view model's uiState
 * flow. Each edit writes back into that state, either as a copy pushed through mutableState or
 * through the view model's setters for the mode, server URL and stream port. The mode buttons
 * choose which fields appear, while the name and guide fields appear in every mode. Connect passes
 * control to the view model, and the screen then reacts to isLoading, syncProgress, errorMessage
 * and loggedInPlaylistId to show progress or an error, or to leave.
 */
package app.login

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.ThemeColors
import kotlinx.coroutines.flow.update

/**
 * Holds only the route's composable and keeps no state; everything the form shows lives in
 * LoginViewModel.
 */
object LoginScreens {
    /**
     * The "login" route: a playlist entered by hand, by its kind's fields ([LoginUiState]); Connect saves
     * and syncs it ([LoginViewModel.connect]), and once it is set up [onLoggedIn] gets its id.
     */
    @Composable
    fun LoginScreen(onLoggedIn: (Long) -> Unit, onBack: () -> Unit, viewModel: LoginViewModel = viewModel()) {
        val state by viewModel.uiState.collectAsState()
        // Keyed on the id, so onLoggedIn fires once each time the id changes, not on every
        // recomposition; while it is null nothing happens.
        LaunchedEffect(state.loggedInPlaylistId) { state.loggedInPlaylistId?.let(onLoggedIn) }
        // Back always goes to onBack, even during a sync, because the handler is registered
        // without a condition.
        BackHandler(onBack = onBack)
        // MutableStateFlow.update retries the copy against the latest value, so a write the view
        // model makes at the same moment is not overwritten.
        val edit = { change: LoginUiState.() -> LoginUiState -> viewModel.mutableState.update(change) }
        // Each field is single-line and locked while isLoading, so the entries cannot change under
        // a running connect.
        @Composable
        fun field(label: String, value: String, onChange: (String) -> Unit) =
            OutlinedTextField(value, onChange, label = { Text(label) }, singleLine = true, enabled = !state.isLoading)
        Column(
            Modifier.fillMaxSize().background(ThemeColors.background()).verticalScroll(rememberScrollState()).padding(48.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The current mode's button is disabled, which marks the selected kind and keeps
                // setMode from being called again for it.
                for ((mode, label) in listOf(LoginMode.XTREAM to "Xtream", LoginMode.M3U to "M3U", LoginMode.STALKER to "Stalker", LoginMode.ENIGMA2 to "Enigma2")) {
                    Button(onClick = { viewModel.setMode(mode) }, enabled = state.mode != mode) { Text(label) }
                }
            }
            field("Playlist name", state.playlistName) { edit { copy(playlistName = it) } }
            when (state.mode) {
                LoginMode.XTREAM -> {
                    // Xtream and Enigma2 both edit the same serverUrl through setServerUrl, so an
                    // address typed in one mode is still there after switching to the other.
                    field("Server URL", state.serverUrl, viewModel::setServerUrl)
                    field("Username", state.username) { edit { copy(username = it) } }
                    field("Password", state.password) { edit { copy(password = it) } }
                }
                LoginMode.M3U -> field("Playlist URL", state.m3uUrl) { edit { copy(m3uUrl = it) } }
                LoginMode.STALKER -> {
                    field("Portal URL", state.portalUrl) { edit { copy(portalUrl = it) } }
                    field("MAC address", state.macAddress) { edit { copy(macAddress = it) } }
                }
                LoginMode.ENIGMA2 -> {
                    field("Receiver URL", state.serverUrl, viewModel::setServerUrl)
                    // The port is passed as raw text; any parsing or checking is left to
                    // setStreamPort.
                    field("Stream port", state.streamPort, viewModel::setStreamPort)
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        Switch(state.releaseReceiverTuner, { edit { copy(releaseReceiverTuner = it) } })
                        Text("Release the tuner before playback", color = ThemeColors.textPrimary)
                    }
                }
            }
            field("Guide (XMLTV) URL", state.epgUrl) { edit { copy(epgUrl = it) } }
            if (state.isLoading) {
                CircularProgressIndicator(color = ThemeColors.accent())
                // The progress line appears only while loading; for example, completedSteps 3 of
                // totalSteps 7 reads "label (3/7)".
                state.syncProgress?.let { Text("${it.label} (${it.completedSteps}/${it.totalSteps})", color = ThemeColors.textPrimary) }
            }
            // An error is shown whenever errorMessage is set, whether or not loading is still on.
            state.errorMessage?.let { Text(it, color = ThemeColors.colorError) }
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Connect is disabled while loading so a second press cannot start another
                // connect. Back stays enabled throughout.
                Button(onClick = viewModel::connect, enabled = !state.isLoading) { Text("Connect") }
                Button(onClick = onBack) { Text("Back") }
            }
        }
    }
}
