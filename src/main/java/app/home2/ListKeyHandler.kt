package app.home2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type

/**
 * Handles key events on a list: Enter passes the item at [index] to [onSelect] when released and
 * keeps the pressed state in [focusState]; the next and previous keys move [indexState].
 */
internal class ListKeyHandler(
    private val items: List<PopularItem>,
    private val index: Int,
    private val onSelect: (PopularItem) -> Unit,
    private val nextKeyCode: Int,
    private val prevKeyCode: Int,
    private val focusState: MutableState<Boolean>,
    private val indexState: MutableIntState,
) : (KeyEvent) -> Boolean {

  override fun invoke(event: KeyEvent): Boolean {
    val keyCode = event.key.nativeKeyCode
    val isDown = event.type == KeyEventType.KeyDown

    return when {
      keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
        keyCode == android.view.KeyEvent.KEYCODE_ENTER -> {
        // Any Enter event other than KeyDown, KeyUp included, clears the pressed state.
        focusState.value = event.type == KeyEventType.KeyDown

        if (event.type == KeyEventType.KeyUp) {
          // An index outside items selects nothing, but the key is still consumed.
          items.getOrNull(index)?.let(onSelect)
        }

        true
      }
      isDown && keyCode == nextKeyCode -> {
        // The next key is consumed even on the last item, so it does not pass to other handlers
        // there.
        if (index < items.lastIndex) indexState.intValue = index + 1
        true
      }
      // At index 0 the previous key is not consumed and passes on to other handlers.
      isDown && keyCode == prevKeyCode && index > 0 -> {
        indexState.intValue = index - 1
        true
      }
      else -> false
    }
  }
}
