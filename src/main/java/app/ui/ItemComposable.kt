/*
 * Supplies the content lambda for each lazy list item, taking the item scope, the index, the
 * composer and the changed flags. Variant 0 shows items[index] as a ListItemEntry through
 * ListItemCard, with a remembered callback that writes to [state]. Other variants show a
 * SportsStanding through EventCard and attach the focus requester to the first card only while the
 * SportsUiState in [state] has no selection. Both branches skip recomposition when neither the
 * scope nor the index changed and the composer is skipping.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import app.player.ui.EventCard
import app.player.ui.SportsUiState
import app.sync2.SportsStanding

/** Lazy list item content; the first item is tied to [focusRequester]. */
class ItemComposable(
    val items: List<*>,
    val focusRequester: FocusRequester,
    val state: MutableState<Any?>,
    val variant: Int,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(p0: LazyItemScope, p1: Int, p2: Composer, p3: Int) {
        when (variant) {
            0 -> {
                // When bits 1–2 of p3 are 0, the scope's change status is unknown, so the code
                // asks the composer and records 4 for changed or 2 for same.
                var dirty = if (p3 and 6 == 0) (if (p2.changed(p0)) 4 else 2) or p3 else p3
                if (p3 and 0x30 == 0) {
                    // The index uses the next slot the same way: 32 means changed and 16 means
                    // same.
                    dirty = dirty or (if (p2.changed(p1)) 32 else 16)
                }
                // The body is skipped only when the masked bits equal 146 (2 for the scope
                // unchanged, 16 for the index unchanged, and 128, with bit 0 clear) and the
                // composer is skipping.
                if (dirty and 0x93 == 146 && p2.skipping) {
                    p2.skipToGroupEnd()
                } else {
                    // Each element must be a ListItemEntry here, and a SportsStanding in the other
                    // branch; a mismatch throws ClassCastException.
                    val entry = items[p1] as ListItemEntry
                    p2.startReplaceGroup(-618933617)
                    val title = entry.title
                    // Only index 0 receives the requester, and every other card gets null.
                    val requester = if (p1 == 0) focusRequester else null
                    p2.startReplaceGroup(672780601)
                    // The callback is created on the first composition of this slot and then read
                    // back from the composer, so recompositions pass the same instance.
                    var onFocused = p2.rememberedValue()
                    if (onFocused == Composer.Empty) {
                        onFocused = StateSetter(0, state)
                        p2.updateRememberedValue(onFocused)
                    }
                    val onFocusedAction = onFocused as Function0<*>
                    p2.endReplaceGroup()
                    val description = entry.description
                    val onClick = entry.onClick
                    ListItemCard(title, entry.value, entry.extra, requester, description, onFocusedAction, onClick, p2, 196608)
                    p2.endReplaceGroup()
                }
            }
            else -> {
                var dirty = if (p3 and 6 == 0) (if (p2.changed(p0)) 4 else 2) or p3 else p3
                if (p3 and 0x30 == 0) {
                    dirty = dirty or (if (p2.changed(p1)) 32 else 16)
                }
                if (dirty and 0x93 == 146 && p2.skipping) {
                    p2.skipToGroupEnd()
                } else {
                    val standing = items[p1] as SportsStanding
                    p2.startReplaceGroup(367722965)
                    val modifier: Modifier = Modifier
                    EventCard(
                        standing,
                        if (p1 == 0 && (state.value as SportsUiState).selected == null) {
                            modifier.focusRequester(focusRequester)
                        } else {
                            modifier
                        },
                        p2,
                        0,
                    )
                    p2.endReplaceGroup()
                }
            }
        }
    }
}
