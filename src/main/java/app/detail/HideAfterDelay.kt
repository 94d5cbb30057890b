package app.detail

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Sets [hidden] after 3 s, unless [busy] is set by then. Does nothing when already busy or
 * hidden.
 */
private class HideAfterDelay(
  val busy: MutableState<Boolean>,
  val hidden: MutableState<Boolean>,
) {
  suspend operator fun invoke() {
    if (busy.value || hidden.value) return
    delay(3_000)
    // busy is checked again after the wait. Cancelling during the delay leaves hidden unset.
    if (!busy.value) hidden.value = true
  }
}
