package app.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import app.player2.TrackListItemContent

/**
 * Key handling for a row of options. On key down, DPAD_DOWN moves focus to
 * [downFocusRequester]; [edgeKeyCode] moves focus to [edgeFocusRequester] when
 * the selected option is the first one of [section] that is in
 * [visibleOptions]. Any other key is not consumed.
 */
class KeyHandler(
    private val edgeKeyCode: Int,
    private val section: AppearanceSection,
    private val downFocusRequester: FocusRequester,
    private val selected: MutableState<AppearanceOptions>,
    private val visibleOptions: List<AppearanceOptions>,
    private val edgeFocusRequester: FocusRequester,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        if (event.type == KeyEventType.KeyDown) {
            // Down is always consumed, even when the focus request fails.
            if (nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN) {
                runCatching { downFocusRequester.requestFocus() }
                return true
            } else if (nativeEvent.keyCode == edgeKeyCode) {
                val current = selected.value
                // Identity comparison. Needs at least one option of the section in visibleOptions,
                // since first throws otherwise.
                if (current === section.options.first { it in visibleOptions }) {
                    runCatching { edgeFocusRequester.requestFocus() }
                    return true
                }
            }
        }
        // Key up events and unmatched keys fall through to other handlers.
        return false
    }
}

/** Content of the horizontal track row: one [TrackListItemContent] per track. */
class TrackRowContent(
    private val tracks: List<Any>,
    private val onSelect: (Any) -> Unit,
    private val onFocus: (Any) -> Unit,
    private val selectedIndex: Int,
    private val selectedTracks: List<Any>,
    private val focusRequester: FocusRequester,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Item keys are list positions; Compose requires keys to be distinct within the list.
        scope.itemsIndexed(tracks, key = { index, _ -> index }) { _, track ->
            TrackListItemContent(
                track = track,
                onSelect = onSelect,
                onFocus = onFocus,
                selectedIndex = selectedIndex,
                selectedTracks = selectedTracks,
                focusRequester = focusRequester,
            )
        }
    }
}
