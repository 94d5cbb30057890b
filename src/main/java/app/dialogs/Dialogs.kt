/*
 * Compose helpers for short messages and for PIN entry. MessageToast shows a toast from a side
 * effect keyed on the message, then calls back so the caller can clear it. PinDialog keeps the
 * typed digits in its own remembered state and hands them out on submit, so checking the PIN and
 * setting the error flag are left to the caller.
 */
package app.dialogs

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.ui.theme.AppColors
import app.ui.theme.AppShapes

/** Shows [message] as a toast once, then reports it shown. */
@Composable
fun MessageToast(message: String?, onShown: () -> Unit) {
    val context = LocalContext.current
    // Keyed on the message, so the toast shows once for each change of value, not on every
    // recomposition. The same text twice in a row shows once, unless the value passes through
    // something else, such as null, in between.
    LaunchedEffect(message) {
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            // Called only after a non-null message was shown. A null message does nothing.
            onShown()
        }
    }
}

/**
 * Asks for the parental PIN ([creating]: a new one). [error] tells that the last PIN was wrong; [dismissible] lets
 * Back and a tap outside close it.
 */
@Composable
fun PinDialog(creating: Boolean, error: Boolean, dismissible: Boolean, onSubmit: (String) -> Unit, onDismiss: () -> Unit) {
    // Remembered inside the dialog, so the typed digits survive recomposition, for example when
    // the caller sets error after a wrong submit.
    val pin = remember { mutableStateOf("") }
    // When dismissible is false, Back and taps outside do not close the dialog, and there is no
    // Cancel button, so submitting is the only way out.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(dismissOnBackPress = dismissible, dismissOnClickOutside = dismissible)) {
        Column(
            modifier = Modifier.width(320.dp).background(AppColors.background, AppShapes.card).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(if (creating) "Choose a PIN" else "Enter the PIN", color = AppColors.textPrimary)
            OutlinedTextField(
                value = pin.value,
                onValueChange = { pin.value = it.filter(Char::isDigit) },
                singleLine = true,
                isError = error,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                keyboardActions = KeyboardActions(onDone = { onSubmit(pin.value) }),
            )
            if (error) Text("Wrong PIN", color = AppColors.accent)
            // OK and the keyboard's Done both send the current digits, which may be empty.
            // Checking them is up to onSubmit.
            TextButton(onClick = { onSubmit(pin.value) }) { Text("OK") }
            if (dismissible) TextButton(onClick = onDismiss) { Text("Cancel") }
        }
    }
}
