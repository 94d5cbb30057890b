package app.player2

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize

/**
 * Callback that writes a size or value into [target]; [kind] selects which.
 */
internal class ValueSink(
    private val kind: Int,
    private val target: MutableIntState,
) {
    operator fun invoke(value: Any?) {
        // kind must match the value's type, otherwise the cast throws ClassCastException.
        when (kind) {
            // Keeps the largest height seen so far.
            0 -> if ((value as IntSize).height > target.intValue) target.intValue = value.height
            // Kinds 1 and 2 both store the Int as given.
            1 -> target.intValue = (value as Int)
            2 -> target.intValue = value as Int
            3 -> target.intValue = (value as LayoutCoordinates).size.height
            else -> target.intValue = (value as IntSize).width
        }
    }
}
