/*
 * After 600 ms, sets the given flag true and calls u.playCatchUp().
 */
package app.guide2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

private suspend fun TimeColumnWidth(u: GuideViewModel, flag: MutableState<Boolean>) {
    delay(600)
    flag.value = true
    u.playCatchUp()
}
