/*
 * Implements several small callbacks in one class. The kind field, fixed by the constructor, picks
 * which branch of invoke runs and how the untyped fields primary, secondary and target are cast.
 * Kinds 0 and 4 copy a Boolean into a MutableState only for the first item of a list. Kind 2 is a
 * lock-guarded memoizing lookup over a ConcurrentHashMap that fills missing entries through
 * target. The other kinds are key handlers that return true when they consume an event, by calling
 * callbacks, moving focus or launching a coroutine.
 */
package app.ui

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import app.collections.ListUtils
import app.data.query.ChannelGroupCount
import app.focus.Callback
import app.focus.FocusController
import app.focus.FocusTarget
import app.groups.ManageGroupsUiState
import app.player.ComposeHelpers
import app.ui.compose.ComposeKeys
import app.ui.compose.PointerEvent
import app.ui.compose.keyActionType
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

/**
 * invoke casts each field according to kind, so a field holding the wrong type for its kind fails
 * with ClassCastException only when invoke runs.
 */
class KeyEventHandler2 : Function1<Any?, Any?> {
    val kind: Int
    val primary: Any?
    val secondary: Any?
    val target: Any?

    constructor(installed: MemoStore, values: ConcurrentHashMap<Any?, Any?>, compute: Function1<Any?, Any?>) {
        this.kind = 2
        this.primary = installed
        this.secondary = values
        this.target = compute
    }

    /**
     * For kind 6, the state gates the up-key action, the holder's items must be non-empty, and the
     * scope runs the launched job.
     */
    constructor(target: MutableState<Boolean>, actionBarVisible: ItemListHolder, appActive: CoroutineScope) {
        this.kind = 6
        this.target = target
        this.primary = actionBarVisible
        this.secondary = appActive
    }

    /**
     * For kind 5, the panel state is checked and prefetched, the header state gates the action,
     * and the scope holder runs the coroutine.
     */
    constructor(panelState: PanelState, shellHeaderVisible: MutableState<Boolean>, primaryPlaybackEpoch: ScopeHolder) {
        this.kind = 5
        this.primary = panelState
        this.target = shellHeaderVisible
        this.secondary = primaryPlaybackEpoch
    }

    /**
     * This is the only constructor that can build kinds 0, 1, 3, 4 and the else branch; the caller
     * chooses what the three values mean.
     */
    constructor(value: Any?, jobs: Any?, target: Any?, kind: Int) {
        this.kind = kind
        this.primary = value
        this.secondary = jobs
        this.target = target
    }

    /**
     * Built when the cache entry is not the computing placeholder at write-back; the message names
     * the input, the unexpected old value and primary, and MemoStore trims the stack trace before
     * it is returned.
     */
    fun raceConditionError(input: Any?, old: Any?): AssertionError {
        val error = AssertionError("Race condition detected on input $input. Old value is $old under ${primary}")
        MemoStore.trimStackTrace(error)
        return error
    }

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val value = arg as Boolean
                val own = primary as DeleteStore
                val list = secondary as ItemList
                // With an empty list, first is null, so the state is set only when own.id is also
                // null.
                val first = ListUtils.firstOrNull(list) as DeleteStore?
                if (own.id == first?.id) {
                    (target as MutableState<Boolean>).value = value
                }
                return Unit
            }

            1 -> {
                val keyEvent = (arg as PointerEvent).event
                // Returns false, leaving the event unconsumed, when checkKeyEvent rejects it.
                if (!ComposeHelpers.checkKeyEvent(keyEvent, "event", keyEvent, 2)) return false
                // Unlike the other key handlers, this one compares the full encoded key through
                // ComposeKeys instead of shifting out a key code.
                val key = MapUtils.encodeKey(keyEvent.keyCode)
                val playerViewModel = target as FocusTarget
                if (ComposeKeys.matches(key, ComposeKeys.CONFIRM)) {
                    val onConfirm = primary as Callback?
                    val action = if (onConfirm != null) RequestFocusAction(onConfirm, 1) else null
                    if (action != null) {
                        try {
                            action.invoke()
                            return true
                        } catch (e: IllegalStateException) {
                        }
                    }
                    // Falls back to moving focus when no requester is set or it failed
                    try {
                        (playerViewModel as FocusController).moveFocus(6)
                    } catch (e: IllegalStateException) {
                    }
                    // CONFIRM is always consumed, even when both the callback and the focus move
                    // threw.
                    return true
                }
                if (ComposeKeys.matches(key, ComposeKeys.CANCEL)) {
                    val onBackKey = secondary as Callback?
                    val action = if (onBackKey != null) RequestFocusAction(onBackKey, 2) else null
                    if (action != null) {
                        try {
                            action.invoke()
                            return true
                        } catch (e: IllegalStateException) {
                        }
                    }
                    // Same fallback as CONFIRM, but moveFocus gets 5.
                    try {
                        (playerViewModel as FocusController).moveFocus(5)
                    } catch (e: IllegalStateException) {
                    }
                    return true
                }
                // Any other key is left unconsumed.
                return false
            }

            2 -> {
                // Memoized lookup: computes under the store's lock, detecting recursion and races
                val map = secondary as ConcurrentHashMap<Any?, Any?>
                // The fast path takes no lock: any entry other than null or COMPUTING goes
                // straight to the else branch.
                val cached = map.get(arg)
                val computing = MemoState.COMPUTING
                val nullValue = MemoUtils.NULL
                if (cached == null || cached === computing) {
                    val store = primary as MemoStore
                    val lock = store.lock
                    lock.lock()
                    try {
                        // Read again under the lock, because the entry may have been filled or
                        // marked between the unlocked read and taking the lock.
                        var current = map.get(arg)
                        val recursionMarker = MemoState.RECURSION_WAS_DETECTED
                        // detectRecursion decides the case: if it reports no recursion, its value
                        // is returned directly; otherwise the recursion marker drives the next
                        // check.
                        if (current === computing) {
                            val detected = store.detectRecursion(arg, "")
                            if (!detected.recursive) return detected.value
                            current = recursionMarker
                        }
                        if (current === recursionMarker) {
                            val detected = store.detectRecursion(arg, "")
                            if (!detected.recursive) return detected.value
                        }
                        // Any stored entry, including the NULL sentinel and a CapturedFailure,
                        // passes through checkValue; the NULL sentinel is returned as null.
                        if (current != null) {
                            MemoUtils.checkValue(current)
                            return if (current === nullValue) null else current
                        }
                        var raceError: AssertionError? = null
                        try {
                            // The placeholder is written before computing, so a re-entrant lookup
                            // of the same key finds COMPUTING instead of an empty slot.
                            map[arg] = computing
                            val computed = (target as Function1<Any?, Any?>).invoke(arg)
                            // A null result is stored as the NULL sentinel because
                            // ConcurrentHashMap cannot hold null values.
                            val existing = map.put(arg, computed ?: nullValue)
                            // The previous value must be the placeholder written above; anything
                            // else means the entry changed during the computation.
                            if (existing !== computing) {
                                val error = raceConditionError(arg, existing)
                                raceError = error
                                throw error
                            }
                            return computed
                        } catch (e: Throwable) {
                            // Runtime failures are not cached: the entry is removed so the next
                            // call computes again.
                            if (MemoUtils.isRuntimeFailure(e)) {
                                map.remove(arg)
                                throw e as RuntimeException
                            }
                            // The race error was thrown inside this try block and is rethrown
                            // without touching the entry.
                            if (e === raceError) {
                                throw e
                            }
                            // Other throwables are stored as a CapturedFailure, so a later lookup
                            // finds a non-null entry and does not recompute; the placeholder is
                            // checked here too.
                            val existing = map.put(arg, CapturedFailure(e))
                            if (existing !== computing) {
                                throw raceConditionError(arg, existing)
                            }
                            throw e
                        }
                    } finally {
                        // Runs on every early return and rethrow, so the lock is never left held.
                        lock.unlock()
                    }
                } else {
                    MemoUtils.checkValue(cached)
                    return if (cached === nullValue) null else cached
                }
            }

            3 -> {
                val keyEvent = (arg as PointerEvent).event
                if (!ComposeHelpers.checkKeyEvent(keyEvent, "event", keyEvent, 2)) return false
                // The key code sits in the upper 32 bits of the encoded key.
                val keyCode = (MapUtils.encodeKey(keyEvent.keyCode) shr 32).toInt()
                val movingGroupId = (primary as ManageGroupsUiState).movingGroupId
                val onMoveGroup = target as Function0<Any?>
                val onCancelMove = secondary as Function1<Any?, Any?>
                // Key codes 19 and 20 call onCancelMove with -1 and 1 only while a group is being
                // moved; otherwise they fall through.
                if (movingGroupId != null) {
                    when (keyCode) {
                        19 -> {
                            onCancelMove.invoke(-1)
                            return true
                        }
                        20 -> {
                            onCancelMove.invoke(1)
                            return true
                        }
                    }
                }
                // DPAD_LEFT calls onMoveGroup whether or not a move is in progress.
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        onMoveGroup.invoke()
                        return true
                    }
                }
                return false
            }

            4 -> {
                val value = arg as Boolean
                // Unlike kind 0, an empty list never updates the state.
                val first = ListUtils.firstOrNull(secondary as List<ChannelGroupCount>) as ChannelGroupCount?
                if (first != null && (primary as ChannelGroupCount).id == first.id) {
                    (target as MutableState<Boolean>).value = value
                }
                return Unit
            }

            5 -> {
                val keyEvent = (arg as PointerEvent).event
                val keyCode = (MapUtils.encodeKey(keyEvent.keyCode) shr 32).toInt()
                val isUp = keyCode == KeyEvent.KEYCODE_DPAD_UP
                val panelState = primary as PanelState
                val panels = panelState.panels
                // For example, one left panel and no right panels gives a count above zero, so the
                // handler may act; with both lists empty the key is left unconsumed.
                val hasPanels = panels.left.count() > 0 || panels.right.count() > 0
                // All four conditions must hold: action flag 2, the up key, a true target state
                // and at least one panel.
                if (KeyMask.hasAction(keyActionType(keyEvent), 2) && isUp && (target as MutableState<Boolean>).value && hasPanels) {
                    // The prefetch runs in a new coroutine on the scope holder, and the handler
                    // returns at once.
                    CoroutineBuilders.launch(secondary as ScopeHolder, block = PrefetchCoroutine(panelState, null))
                    return true
                }
                return false
            }

            6 -> {
                val keyEvent = (arg as PointerEvent).event
                val keyCode = (MapUtils.encodeKey(keyEvent.keyCode) shr 32).toInt()
                val isUp = keyCode == KeyEvent.KEYCODE_DPAD_UP
                if (KeyMask.hasAction(keyActionType(keyEvent), 2) && isUp && (target as MutableState<Boolean>).value) {
                    val holder = primary as ItemListHolder
                    // If the up-key conditions hold but there are no items, the event is not
                    // consumed.
                    if (holder.items.count() > 0) {
                        CoroutineBuilders.launch(secondary as CoroutineScope, block = TimedCloseJob(holder, null))
                        return true
                    }
                    return false
                }
                return false
            }

            else -> {
                val keyEvent = (arg as PointerEvent).event
                val keyCode = (MapUtils.encodeKey(keyEvent.keyCode) shr 32).toInt()
                val isSelect = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                val patternModifieded = target as MutableState<Boolean>
                // A select with action flag 2 sets the flag and calls primary.
                if (isSelect && KeyMask.hasAction(keyActionType(keyEvent), 2)) {
                    patternModifieded.value = true
                    (primary as Function0<Any?>).invoke()
                    return true
                }
                // A select with flag 1 is consumed only after a handled press set the flag, and
                // clears it, so each handled press swallows one follow-up event.
                if (isSelect && KeyMask.hasAction(keyActionType(keyEvent), 1) && patternModifieded.value) {
                    patternModifieded.value = false
                    return true
                }
                // DPAD_DOWN with flag 2 calls secondary, whatever the flag state.
                if (KeyMask.hasAction(keyActionType(keyEvent), 2) && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    (secondary as Function0<Any?>).invoke()
                    return true
                }
                return false
            }
        }
    }
}
