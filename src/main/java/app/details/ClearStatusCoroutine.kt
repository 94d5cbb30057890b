/*
 * Waits six seconds, then clears the action status to null.
 */
package app.details

import kotlinx.coroutines.delay

private suspend fun MovieDetailsViewModel.clearStatusAfter() {
        delay(6000)
        _actionStatus.value = null
    }
