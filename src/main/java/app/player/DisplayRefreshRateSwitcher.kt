/*
 * Switches the display to a refresh rate that matches the playing stream's frame rate, then shows
 * a banner naming the new mode. run suspends for a settling delay and then checks that the rate is
 * stable. It picks a mode of the same resolution and applies it through the window attributes,
 * recording the mode first in use in DisplayModeCache.
 */
package app.player

import android.app.Activity
import android.view.Display
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.ui.screen.DisplayModeCache
import kotlinx.coroutines.delay
import java.util.Locale
import kotlin.math.roundToInt

class DisplayRefreshRateSwitcher(
    private val enabled: Boolean,
    private val activity: Activity?,
    private val playerState: State<PlayerUiState>,
    private val bannerState: MutableState<String?>,
) {
    /**
     * Returns without changes when the feature is disabled, when there is no activity or known
     * frame rate, or when the rate changes during the wait.
     */
    suspend fun run() {
        val frameRate = playerState.value.frameRate
        if (!enabled || activity == null || frameRate == null) return
        // Let the stream's frame rate settle before switching the display mode
        delay(1500L)

        // The rate is read again after the delay; a different value means the stream was still
        // settling, so nothing is switched.
        val streamFps = playerState.value.frameRate
        val frameRateUnchanged = streamFps == frameRate

        val switchedTo = if (!frameRateUnchanged) {
            null
        } else {
            if (frameRate < 1.0f) {
                null
            } else {
                val window = activity.window
                if (window != null) {
                    val display = activity.display
                    if (display != null) {
                        val currentMode = display.mode
                        if (currentMode != null) {
                            // Remember the mode in use before the first switch
                            if (DisplayModeCache.originalModeId == null) {
                                DisplayModeCache.originalModeId = currentMode.modeId
                            }

                            // Only modes with the current physical resolution are candidates, so
                            // switching never changes resolution.
                            val sameResModes = display.supportedModes.filter {
                                it.physicalWidth == currentMode.physicalWidth &&
                                    it.physicalHeight == currentMode.physicalHeight
                            }

                            // Closest mode running at 1x..4x the frame rate
                            var targetMode: Display.Mode? = null
                            // Lower multipliers are tried first and the first match wins. For
                            // example, at 25 fps with 50 and 60 Hz modes, nothing lies within 0.02
                            // of 25, so multiplier 2 picks 50 Hz.
                            for (multiplier in 1..4) {
                                val target = multiplier * frameRate
                                val best = sameResModes
                                    .filter { Math.abs(it.refreshRate - target) <= 0.02f }
                                    .minByOrNull { Math.abs(it.refreshRate - target) }
                                if (best != null) {
                                    targetMode = best
                                    break
                                }
                            }

                            // Nothing changes when no mode matched or when the best match is
                            // already active.
                            if (targetMode == null || targetMode.modeId == currentMode.modeId) {
                                null
                            } else {
                                val newParams = window.attributes
                                newParams.preferredDisplayModeId = targetMode.modeId
                                // Assigning the attributes back is what makes the window apply the
                                // preferred mode.
                                window.attributes = newParams

                                val width = targetMode.physicalWidth
                                val height = targetMode.physicalHeight
                                val rate = targetMode.refreshRate
                                // Whole rates print without decimals and others with two: 60.0
                                // gives 60 and 23.976 gives 23.98.
                                val rateStr = if (Math.abs(rate - rate.roundToInt()) < 0.01f) {
                                    rate.roundToInt().toString()
                                } else {
                                    String.format(Locale.US, "%.2f", rate)
                                }
                                "$width×$height @ $rateStr Hz"
                            }
                        } else null
                    } else null
                } else null
            }
        }

        // A null result covers every skipped case, so the banner appears only after an actual
        // switch.
        if (switchedTo != null) {
            DisplayBannerTimeout.show(bannerState, switchedTo)
        }
    }
}
