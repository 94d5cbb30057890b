/*
 * Draws the onboarding state read from a Reloadable: a spinner with a busy message, or the pairing
 * link, passcode and device address, then any error and the Manual entry and Back buttons. A
 * LaunchedEffect hands a playlist id, once one is set, to onLoggedIn. JvmName and
 * JvmMultifileClass compile this file's top-level functions into the Java class
 * ScreenComponentsKt, which is shared with other files that use the same name.
 */
@file:JvmName("ScreenComponentsKt")
@file:JvmMultifileClass

package app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.onboarding.Reloadable
import app.theme.ThemeColors

/**
 * The onboarding screen ("onboarding?add=..."): while the TV registers, a spinner; then the code to
 * enter at the link to pair it, or the error; while a linked playlist is imported, its message.
 * Once a playlist is set up, onLoggedIn gets its id.
 */
@Composable
fun OnboardingScreen(
    onLoggedIn: (Long) -> Unit,
    onManualEntry: () -> Unit,
    onBack: () -> Unit,
    viewModel: Reloadable,
) {
    val state by viewModel.state.collectAsState()
    // Keyed on the id, the effect reruns only when the id changes, so one id calls onLoggedIn once
    // while the screen stays composed; a null id does nothing.
    LaunchedEffect(state.loggedInPlaylistId) { state.loggedInPlaylistId?.let(onLoggedIn) }
    Column(
        Modifier.fillMaxSize().background(ThemeColors.background()).padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The import message wins over the registering text: importingMessage "Importing" with
        // isRegistering true shows "Importing", and a null message with false gives no busy text.
        val busyText = state.importingMessage ?: "Registering this TV…".takeIf { state.isRegistering }
        if (busyText != null) {
            CircularProgressIndicator(color = ThemeColors.accent())
            Text(busyText, color = ThemeColors.textPrimary)
        } else if (state.passcode != null) {
            Text("Open ${state.linkUrl} and enter this code", color = ThemeColors.textPrimary)
            Text(state.passcode.orEmpty(), color = ThemeColors.textPrimary, style = MaterialTheme.typography.displayMedium)
            Text("Device ${state.macAddress}", color = ThemeColors.textSecondary)
        }
        // The error shows below whichever branch is drawn, even under the spinner.
        state.errorMessage?.let { Text(it, color = ThemeColors.textSecondary) }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Button(onClick = onManualEntry) { Text("Manual entry") }
            Button(onClick = onBack) { Text("Back") }
        }
    }
}
