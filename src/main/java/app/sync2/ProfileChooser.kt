/*
 * Shows the profile picker and the two dialogs a switch may need. Each button's
 * SwitchProfileAction receives the state holders created here and decides whether to switch, set
 * showPin, or set pending. The PIN dialog only sets pinPassed, so the user picks the profile again
 * to finish. The confirmation dialog performs the switch itself and then calls onDismiss.
 */
package app.sync2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.ThemeColors
import app.ui.profile.ProfileDisplay
import app.ui.profile.ProfileViewModel
import app.ui.profile.SwitchProfileAction
import com.brivetor.app.data.local.entity.ProfileEntity

/**
 * The start's profile chooser: one button a profile; a pick switches to it through [SwitchProfileAction]
 * (the parent PIN first when one is set, a confirmation to leave a kids profile) and closes the chooser.
 */
@Composable
fun ProfileChooser(viewModel: ProfileViewModel, onDismiss: () -> Unit) {
    val profiles = viewModel.profilesFlow.collectAsState().value
    // Read from the preferences once, at the first composition; a PIN set or removed while the
    // chooser is open is not seen here.
    val pinEnabled = remember { mutableStateOf(viewModel.appPreferences.hasParentPin()) }
    // Starts false, and only the PIN dialog's OK sets it, after verifyParentPin accepts the typed
    // code.
    val pinPassed = remember { mutableStateOf(false) }
    // The remembered holder is overwritten on every recomposition with selectedFlow's current
    // value, so it follows the flow instead of keeping its own value.
    val activeId = remember { mutableStateOf(0L) }.apply { value = viewModel.selectedFlow.collectAsState().value }
    val kids = remember { mutableStateOf(false) }.apply { value = viewModel.activeProfileFlow.collectAsState().value }
    val showPin = remember { mutableStateOf(false) }
    // The profile waiting for the leave-kids confirmation; while it is non-null, the dialog at the
    // end of this function shows.
    val pending = remember { mutableStateOf<ProfileEntity?>(null) }
    Column(
        Modifier.fillMaxSize().background(ThemeColors.background()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("Who is watching?", color = ThemeColors.textPrimary)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Keying by id keeps each button bound to its profile when the list changes; LazyRow
            // needs these keys to be unique.
            items(profiles, key = { it.id }) { profile ->
                Button(
                    onClick = SwitchProfileAction(profile, viewModel, onDismiss, pinEnabled, pinPassed, activeId, showPin, kids, pending),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(ProfileDisplay.getAvatarColor(profile).toULong())),
                ) { Text("${ProfileDisplay.getInitial(profile)}  ${ProfileDisplay.getDisplayName(profile)}") }
            }
        }
    }
    if (showPin.value) {
        // Remembered inside the if, so the typed code is dropped when the dialog closes and starts
        // empty the next time it opens.
        val code = remember { mutableStateOf("") }
        // A wrong code and a dismissal both just close the dialog with pinPassed unchanged, and no
        // error is shown.
        AlertDialog(
            onDismissRequest = { showPin.value = false },
            title = { Text("Parent PIN") },
            text = { OutlinedTextField(code.value, { code.value = it }, singleLine = true) },
            confirmButton = {
                TextButton(onClick = {
                    // A right PIN unlocks the switch; the profile is picked again.
                    if (viewModel.appPreferences.verifyParentPin(code.value)) pinPassed.value = true
                    showPin.value = false
                }) { Text("OK") }
            },
        )
    }
    // OK clears pending before it switches through profileRepository and closes the chooser;
    // Cancel or dismissing only clears pending, so the chooser stays open.
    pending.value?.let { profile ->
        AlertDialog(
            onDismissRequest = { pending.value = null },
            text = { Text("Leave the kids profile for ${ProfileDisplay.getDisplayName(profile)}?") },
            confirmButton = {
                TextButton(onClick = {
                    pending.value = null
                    viewModel.profileRepository.switchTo(profile)
                    onDismiss()
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { pending.value = null }) { Text("Cancel") } },
        )
    }
}
