package app.player.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal suspend fun CoroutineScope.PlaybackPollLoop(
    episodes: List<*>,
    listFocus: FocusRequester,
    categories: List<*>,
    categoryFocus: FocusRequester,
    busyState: MutableState<Boolean>
) {
    // Focus the list when it has items, otherwise the category row when there is more than one category
    val target =
        when {
            episodes.isNotEmpty() ->
                listFocus

            categories.size > 1 ->
                categoryFocus

            else ->
                return
        }

    // At most 12 attempts, 40 ms apart (about 480 ms in all). A true busyState ends the loop
    // before the next attempt.
    repeat(12) {
        if (busyState.value) return

        runCatching {
            target.requestFocus()
        }.onSuccess {
            // Category focus stops after its first success, but list focus is requested again on
            // every pass.
            if (target === categoryFocus) return
        }

        delay(40)
    }
}
