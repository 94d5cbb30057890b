/*
 * Resets a set flag after 2.5 seconds; an unset flag returns at once.
 */
package app.player2

private suspend fun hideAfter(flag: androidx.compose.runtime.MutableState<Boolean>) {
    val armed = flag.value
    if (armed) {
        kotlinx.coroutines.delay(2500L)
        flag.value = false
    }
}
