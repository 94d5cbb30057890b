/*
 * Expands the focused home card after a delay. When the view is visible and the card style expands
 * on focus, it waits, prefetches the item's image, then stores index in focusState. After the
 * wait, a missing item, a missing id or a failed fetch still expands the card.
 */
package app.home

import app.prefs.HomeCardStyle
import app.prefs.HomeLook
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class FocusExpandLoader(
    private val manager: HomeLook,
    private val items: List<PopularItem>,
    private val index: Int,
    private val focusState: MutableIntState,
    private val visible: MutableState<Boolean>,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This is cleared before any check, so a hidden view or another card style leaves no card
        // expanded.
        focusState.intValue = -1
        if (!visible.value) return
        if (manager.cardStyle != HomeCardStyle.EXPAND_ON_FOCUS) return
        // expandDelaySeconds is in seconds, so a value of 2 gives a 2000 ms wait.
        delay(manager.expandDelaySeconds * 1000L)
        val popular =
            items.getOrNull(index) ?: run {
                focusState.intValue = index
                return
            }
        val id =
            popular.imdbId
                ?.takeIf { it.startsWith("tt") } ?: run {
                focusState.intValue = index
                return
            }

        runCatching {
            val imageLoader = K1.a_2.a(context)
            val request = imageRequest(context, id)
            imageLoader.b(request)
        }

        focusState.intValue = index
    }
}
