/*
 * When an event is present and the current look uses a fullscreen backdrop, waits 300 ms and
 * stores the view model's resolved title in titleState. A null result keeps the old value.
 */
package app.home2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.core.HomeLook
import app.sync2.SportsEvent
import kotlinx.coroutines.delay

internal class CatalogTitleLoadJob(
    private val source: SportsEvent?,
    private val viewModel: HomeViewModel,
    private val settingsState: State<HomeLook>,
    private val titleState: MutableState<String?>,
) {
    suspend fun run() {
        val event = source ?: return
        val look = settingsState.value
        if (!look.fullscreenBackdrop) {
            return
        }
        delay(300)
        val resolved = viewModel.resolveTitle(event)
        if (resolved != null) {
            titleState.value = resolved
        }
    }
}
