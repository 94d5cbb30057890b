/*
 * Handles key events for a row of items in two modes, chosen by the constructor.
 * QuickWatchlist.key sees each event first. In mode 0, keys 23 and 66 act as a tap-or-hold
 * gesture: a hold (first repeat) opens the visibility flag and calls onSelect, while a tap's
 * release calls onBack. Other key-downs move the live selection, by 3 on repeats when fast
 * navigation is on. In mode 1, selection fires on release and moves one step from selectedIndex.
 * onBack runs at the start of the row, and key 19 calls visibility.
 */
package app.home

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import app.catalog.ContentWindow
import app.rows.RowEntry
import com.brivetor.app.patch.QuickWatchlist

class KeyEventHandler : (Any?) -> Any? {
    /**
     * Entries are addressed by index; mode 0 casts them to ContentWindow and mode 1 casts them to
     * RowEntry.
     */
    private val items: List<Any?>
    /**
     * This is fixed at construction. Mode 1 moves relative to it, and both modes pass its item to
     * onSelect or onBack.
     */
    private val selectedIndex: Int
    private val onSelect: (Any?) -> Any?
    private val onBack: Function<*>
    /**
     * These are native key codes, tested only after keys 23 and 66, so they cannot take over those
     * two keys.
     */
    private val nextKey: Int
    private val previousKey: Int
    /**
     * This is a MutableState<Boolean> in mode 0 and a no-argument callback in mode 1; invoke casts
     * it by mode.
     */
    private val visibility: Any?
    private val selection: MutableIntState

    constructor(
        items: List<Any?>,
        selectedIndex: Int,
        onSelect: (Any?) -> Any?,
        onBack: (Any?) -> Any?,
        nextKey: Int,
        previousKey: Int,
        visibility: MutableState<Boolean>,
        selection: MutableIntState,
        context: Context,
    ) {
        // mode picks the branch of invoke and the casts of onBack and visibility; only mode 0
        // keeps a context.
        mode = 0
        this.items = items
        this.selectedIndex = selectedIndex
        this.onSelect = onSelect
        this.onBack = onBack
        this.nextKey = nextKey
        this.previousKey = previousKey
        this.visibility = visibility
        this.selection = selection
        this.context = context
    }

    constructor(
        items: List<Any?>,
        selectedIndex: Int,
        onSelect: (Any?) -> Any?,
        nextKey: Int,
        previousKey: Int,
        onBack: () -> Any?,
        visibility: () -> Any?,
        selection: MutableIntState,
    ) {
        mode = 1
        this.items = items
        this.selectedIndex = selectedIndex
        this.onSelect = onSelect
        this.nextKey = nextKey
        this.previousKey = previousKey
        this.onBack = onBack
        this.visibility = visibility
        this.selection = selection
        this.context = null
    }

    /**
     * Reads fast_horizontal_nav from the active profile's prefs. Profile 1 uses the base file, and
     * any other id n uses a file with _pn appended. A missing flag gives true, and no context
     * gives false.
     */
    private fun fastHorizontalNavigationEnabled(): Boolean {
        val ctx = context ?: return false
        val prefs = ctx.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE)
        val currentId = prefs.getLong("current_profile_id", 1L)
        val scopedPrefs =
            if (currentId == 1L) {
                prefs
            } else {
                ctx.getSharedPreferences("iptv_prefs_p$currentId", Context.MODE_PRIVATE)
            }
        return scopedPrefs.getBoolean("fast_horizontal_nav", true)
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: Any?): Any? {
        // When this returns true, the event is consumed and neither mode runs.
        if (QuickWatchlist.key(this, event, false)) return true
        if (mode == 0) {
            val keyEvent = event as KeyEvent
            val nativeEvent = keyEvent.nativeKeyEvent
            val keyCode = keyEvent.key.nativeKeyCode
            val action = nativeEvent.action
            val repeatCount = nativeEvent.repeatCount

            Log.e("HomeRepeat", repeatCount.toString())

            return when {
                keyCode == 23 || keyCode == 66 -> {
                    val visible = visibility as MutableState<Boolean>
                    // A key-down with repeatCount 1 marks a held key, so it opens the flag and
                    // selects. Later repeats match no branch.
                    if (action == 0 && repeatCount == 1) {
                        visible.value = true
                        (items.getOrNull(selectedIndex) as ContentWindow?)?.let(onSelect::invoke)
                    } else if (action == 0 && repeatCount == 0) {
                        // The first key-down closes the flag, so the release calls onBack only
                        // when no repeat came in between.
                        visible.value = false
                    } else if (action == 1) {
                        // After a hold the flag is already open, which skips onBack; the flag is
                        // reset either way.
                        if (!visible.value) {
                            (items.getOrNull(selectedIndex) as ContentWindow?)?.let {
                                (onBack as (Any?) -> Any?).invoke(it)
                            }
                        }
                        visible.value = false
                    }
                    // Keys 23 and 66 are always consumed, even when selectedIndex is out of range.
                    true
                }
                // Key-ups of other keys pass through unconsumed.
                keyEvent.type != KeyEventType.KeyDown -> {
                    false
                }
                else -> {
                    // Reads the live selection, unlike mode 1, which works from the fixed
                    // selectedIndex.
                    val currentSelection = selection.intValue
                    // bei Repeats in Schritten von 3 springen, wenn schnelle Navigation aktiv ist
                    val step = if (repeatCount >= 1 && fastHorizontalNavigationEnabled()) 3 else 1
                    val supported =
                        when (keyCode) {
                            nextKey -> {
                                val maxIndex = items.lastIndex
                                if (currentSelection < maxIndex) {
                                    // The move is clamped to the last index: with 9 items
                                    // (lastIndex 8), a step of 3 from 7 lands on 8.
                                    selection.intValue = (currentSelection + step).coerceAtMost(maxIndex)
                                }
                                // nextKey is consumed even at the end, while previousKey at 0
                                // returns false so the event travels on.
                                true
                            }
                            previousKey -> {
                                if (currentSelection > 0) {
                                    // For example, a step of 3 from index 2 becomes 0.
                                    selection.intValue = (currentSelection - step).coerceAtLeast(0)
                                    true
                                } else {
                                    false
                                }
                            }
                            else -> {
                                false
                            }
                        }
                    supported
                }
            }
        } else {
            // Mode 1 ignores repeat count and fast navigation and always moves by one.
            val keyEvent = event as KeyEvent

            val keyCode = keyEvent.key.nativeKeyCode
            return when {
                keyCode == 23 || keyCode == 66 -> {
                    // Selection fires only on release; key-downs for these keys are still
                    // consumed.
                    if (keyEvent.type == KeyEventType.KeyUp) {
                        (items.getOrNull(selectedIndex) as RowEntry?)?.let(onSelect::invoke)
                    }
                    true
                }
                keyEvent.type != KeyEventType.KeyDown -> {
                    false
                }
                keyCode == nextKey -> {
                    // The target comes from the fixed selectedIndex, so repeated presses on the
                    // same handler all set selectedIndex + 1.
                    if (selectedIndex < items.lastIndex) {
                        selection.intValue = selectedIndex + 1
                    }
                    true
                }
                keyCode == previousKey -> {
                    // At index 0, the previous key calls onBack instead of moving.
                    if (selectedIndex > 0) {
                        selection.intValue = selectedIndex - 1
                    } else {
                        (onBack as () -> Any?).invoke()
                    }
                    true
                }
                // Key 19 calls the visibility callback and is consumed.
                keyCode == 19 -> {
                    (visibility as () -> Any?).invoke()
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    private val mode: Int
    private val context: Context?
}
