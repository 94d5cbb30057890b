/*
 * Matches the display's refresh rate to the stream's frame rate. invoke reads frameRate, waits,
 * and gives up if the rate changed meanwhile. It then looks among the current display's modes with
 * the same physical resolution for a rate close to a multiple of the frame rate. If that mode
 * differs from the current one, it is set as the window's preferred mode, and a label is shown in
 * displayInfoFlow until it is cleared.
 */
package app.player2

import android.app.Activity
import android.view.Display
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/** When the stream's frame rate is unchanged after 1.5 s, switches the display to a mode of the
 *  same resolution whose refresh rate is 1 to 4 times that frame rate, and shows the new mode
 *  for 2.5 s. */
class RefreshRateMatcher(val enabled : Boolean, val activity: Activity?, val settingsFlow: MutableState<PlayerUiState>, val displayInfoFlow: MutableState<String?>) :
     suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val fps = settingsFlow.value.frameRate
        if (!enabled || activity == null || fps == null) return
        delay(1500L)
        // bail if the frame rate changed while we waited
        if (settingsFlow.value.frameRate != fps) return

        val msg = run {
            if (fps < 1f) return@run null
            val act = activity
            val window = act.window
            val display = act.display
            val current = display?.mode
            if (window == null || display == null || current == null) return@run null
            // Set only while still null, so the first mode seen is kept across later calls.
            if (defaultDisplayModeId == null) defaultDisplayModeId = current.modeId
            val sameRes = display.supportedModes.filter {
                it.physicalWidth == current.physicalWidth && it.physicalHeight == current.physicalHeight
            }
            var target: Display.Mode? = null
            var base = 1
            // Lowest multiple wins: at 25 fps with 50 and 60 Hz modes, base 1 expects 25 and finds
            // nothing, then base 2 expects 50 and picks the 50 Hz mode.
            while (base <= 4 && target == null) {
                val expected = fps * base
                target = sameRes
                    .filter { abs(it.refreshRate - expected) <= 0.02f }
                    .minByOrNull { abs(it.refreshRate - expected) }
                base++
            }
            if (target == null || target.modeId == current.modeId) return@run null
            // The attributes object is written back to the window, since changing the copy alone
            // does not apply the mode.
            val params = window.attributes
            params.preferredDisplayModeId = target.modeId
            window.attributes = params
            val r = target.refreshRate
            // A rate within 0.01 of a whole number prints as an integer: 60.0 gives "60", while
            // 59.94 gives "59.94".
            val hz = if (abs(r - r.roundToInt()) < 0.01f) r.roundToInt().toString()
                     else String.format(Locale.US, "%.2f", r)
            "${target.physicalWidth}×${target.physicalHeight} @ $hz Hz"
        } ?: return

        displayInfoFlow.value = msg
        delay(2500L)
        displayInfoFlow.value = null
    }
}
