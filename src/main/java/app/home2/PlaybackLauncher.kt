package app.home2

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.core.CardStyle
import app.core.HomeLook
import coil.Coil
import kotlinx.coroutines.delay

/**
 * Clears the focused index, waits the configured expand delay and prefetches the
 * background image of the item at [index], then marks that index as focused again.
 */
class PlaybackLauncher(
    private val settings: HomeLook,
    private val items: List<PopularItem>,
    private val index: Int,
    private val focusState: MutableIntState,
    private val expanded: MutableState<Boolean>,
    private val context: Context,
) {
    /**
     * The index is read once before focus is cleared. Focus stays -1 when the launcher is
     * collapsed or the style is not EXPAND_ON_FOCUS.
     */
    suspend fun run() {
        val id = index
        focusState.intValue = -1
        if (!expanded.value) return
        if (settings.cardStyle != CardStyle.EXPAND_ON_FOCUS) return
        // The setting is in seconds, so 2 gives 2000 ms.
        delay(settings.expandDelaySeconds * 1000L)
        item(id)
        focusState.intValue = id
    }

    private suspend fun item(id: Int) {
        val imdb = items.getOrNull(id)?.imdbId ?: return
        // Only ids with the "tt" prefix are prefetched, and load failures are swallowed.
        if (!imdb.startsWith("tt")) return
        runCatching {
            Coil.imageLoader(context).execute(createBackgroundImage(context, imdb))
        }
    }
}
