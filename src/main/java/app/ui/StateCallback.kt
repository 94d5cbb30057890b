/*
 * Turns a focus change or a selected string into a write to the callback state followed by a call
 * to the state function, with the kind choosing the branch.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class StateCallback(
    val state: (Any?) -> Any?,
    val callback: MutableState<Any?>,
    val kind: Int,
) : Function1<Any?, Any?> {
    override operator fun invoke(argument: Any?): Any? {
        // Kinds 0 to 2 copy isFocused into callback and pass the same Boolean on. Kinds 3 to 5
        // reset callback to false before passing the string. Any other kind stores the string
        // itself. The write always happens before the call.
        when (kind) {
            0 -> {
                val focusState = argument as FocusState
                callback.value = focusState.isFocused
                state(focusState.isFocused)
            }
            1 -> {
                val focusState = argument as FocusState
                callback.value = focusState.isFocused
                state(focusState.isFocused)
            }
            2 -> {
                val focusState = argument as FocusState
                callback.value = focusState.isFocused
                state(focusState.isFocused)
            }
            3 -> {
                val episodeId = argument as String
                callback.value = false
                state(episodeId)
            }
            4 -> {
                val seriesId = argument as String
                callback.value = false
                state(seriesId)
            }
            5 -> {
                val value = argument as String
                callback.value = false
                state(value)
            }
            else -> {
                val value = argument as String
                callback.value = value
                state(value)
            }
        }
        return Unit
    }
}
