/*
 * Turns a ProviderAlert into a dialog titled with the playlist's name. Its text is a fixed
 * sentence for the connection problem and, on the next line, the provider's detail when that
 * detail is not blank.
 */
package app.detail

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.sync2.ConnectionError
import app.sync2.ProviderAlert

/** The provider alert of HomeContent: what is wrong with which playlist; OK dismisses it. */
@Composable
fun SubscriptionDialog(alert: ProviderAlert, onDismiss: () -> Unit) {
    // The when is exhaustive over the three ConnectionError values, so adding a value stops this
    // from compiling until it gets a sentence.
    val problem = when (alert.problem) {
        ConnectionError.EXPIRED -> "The subscription of this playlist has expired."
        ConnectionError.NOT_AUTHORISED -> "The provider refused the login of this playlist."
        ConnectionError.TOO_MANY_CONNECTIONS -> "The provider allows no more connections for this playlist."
    }
    // Both OK and a dismiss request (Back or a tap outside) call onDismiss, and the caller must
    // then stop showing the alert.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
        title = { Text(alert.playlistName) },
        text = { Text(listOfNotNull(problem, alert.detail?.takeIf { it.isNotBlank() }).joinToString("\n")) },
    )
}
