/*
 * After four seconds, clears the status through the controller; returns at once when nothing is
 * shown.
 */
package app.player2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun PlayerViewModel.expireStatus(status: MutableState<String?>) {
    val armed = status.value != null
    if (!armed) return
    delay(4000L)
    statusController.setMessage(null)
}
