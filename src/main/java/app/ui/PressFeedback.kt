/*
 * A composable function object; the composer and changed arguments are ignored. Mode 0 takes a
 * Modifier and, when enabled, shrinks it to 0.96 while Enter or D-pad center is held. The shrink
 * is animated over 90 ms. Any other mode draws a single-line small label, with the string resource
 * chosen by enabled.
 */
package app.ui

import android.view.KeyEvent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.nativeKeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.LabelTextColor

private class PressFeedback(
    private val enabled: Boolean,
    val mode: Int,
) : @Composable (Any?, Any?, Any?) -> Any? {
    @Composable
    override fun invoke(receiver: Any?, composer: Any?, changed: Any?): Any? = when (mode) {
        0 -> {
            val modifier = receiver as Modifier
            // When disabled, the receiver comes back unchanged and no state or animation is
            // remembered. Toggling enabled therefore changes which composables run.
            if (!enabled) modifier else {
                // Remembered so the pressed flag survives recomposition and drives the animated
                // scale target.
                val pressed = remember { mutableStateOf(false) }
                val scale by animateFloatAsState(
                    targetValue = if (pressed.value) 0.96f else 1f,
                    animationSpec = tween(durationMillis = 90),
                    label = "pressFeedback",
                )
                modifier
                    .onKeyEvent { event ->
                        val native = event.nativeKeyEvent
                        // pressed becomes true on ACTION_DOWN and false on any other action, such
                        // as the key release. Returning false leaves the event unconsumed, so
                        // later key and click handlers still receive it.
                        when (native.keyCode) {
                            KeyEvent.KEYCODE_ENTER,
                            KeyEvent.KEYCODE_DPAD_CENTER,
                            -> {
                                pressed.value = native.action == KeyEvent.ACTION_DOWN
                                false
                            }

                            else -> false
                        }
                    }
                    .graphicsLayer {
                        // Scaling in the graphics layer changes only drawing, not the measured
                        // size, so surrounding layout does not shift.
                        scaleX = scale
                        scaleY = scale
                    }
            }
        }

        else -> {
            Text(
                text = stringResource(if (enabled) 2131624291 else 2131624292),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                color = LabelTextColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
            // Text produces no value, so this branch returns Unit to satisfy the Any? result.
            Unit
        }
    }
}
