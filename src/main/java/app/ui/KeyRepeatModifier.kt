/*
 * Attaches a KeyRepeatHandler as a preview key handler, so it sees key events before the focused
 * child does.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager

class KeyRepeatModifier(
    private val slowDelay: Long,
    private val fastDelay: Long,
    private val normalDelay: Long,
) : Function3<Modifier, Composer, Int, Modifier> {

    @Composable
    override fun invoke(modifier: Modifier, composer: Composer, flags: Int): Modifier {
        val focusManager = LocalFocusManager.current
        val useFastDelay = LocalFastRepeat.current
        // This is kept without keys so the last-move time survives when the handler below is
        // rebuilt because a delay, the fast flag or the focus manager changed.
        val lastRepeatTime = remember { longArrayOf(0L) }
        val handler = remember(
            slowDelay, useFastDelay, fastDelay, normalDelay, lastRepeatTime, focusManager,
        ) {
            KeyRepeatHandler(
                slowDelay, useFastDelay, fastDelay, normalDelay, lastRepeatTime, focusManager,
            )
        }
        return modifier.onPreviewKeyEvent(handler)
    }
}
