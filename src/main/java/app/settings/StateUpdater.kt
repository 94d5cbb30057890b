/*
 * Applies one incoming value to a Compose state holder, with the kind fixed at construction
 * deciding how the value is read and stored.
 */
package app.settings

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import app.focus.FocusEvent

internal class StateUpdater(
    private val kind: Int,
    private val stateHolder: MutableState<Any?>,
) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        // Each branch casts the input to the type its kind expects, so a mismatched value throws.
        when (kind) {
            0, 1 -> {
                val text = o as String
                stateHolder.value = text
            }
            2 -> {
                val value = o as Boolean
                // Once the state is true it stays true, since true OR anything is true.
                stateHolder.value = value || (stateHolder.value as Boolean)
            }
            3 -> {
                val event = o as FocusEvent
                stateHolder.value = event.isFocused()
            }
            // Kind 4 ignores the input and returns a no-op disposable.
            4 -> return object : DisposableEffectResult {
                override fun dispose() {
                }
            }
            else -> {
                val event = o as FocusEvent
                stateHolder.value = event.hasFocus()
            }
        }
        return Unit
    }
}
