/*
 * The first call only arms the flag. A later call with the flag set waits 1.2 s, then recreates
 * the Activity.
 */
package app.settings

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.delay

private suspend fun recreateActivityAfterDelay(
    context: Context,
    recreateFlag: androidx.compose.runtime.MutableState<Boolean>,
) {
    if (!recreateFlag.value) {
        recreateFlag.value = true
        return
    }
    delay(1200L)
    (context as? Activity)?.recreate()
}
