package app.detail

import androidx.compose.runtime.MutableState

/**
 * Loads the value through [fetchTitle] unless [state] already holds a non-blank one, then
 * marks [loaded]. A failed lookup leaves the state null.
 */
private class FallbackTitleLoader(
  val fetchTitle: suspend (VodItem) -> String?,
  val item: VodItem,
  val state: MutableState<String?>,
  val loaded: MutableState<Boolean>,
) {
  suspend operator fun invoke() {
    // A non-blank title is kept, and loaded is not set in that case.
    if (!state.value.isNullOrBlank()) return
    val resolved = runCatching { fetchTitle(item) }.getOrNull()
    // A failed lookup stores null, replacing any blank value. loaded is set whatever the result.
    state.value = resolved
    loaded.value = true
  }
}
