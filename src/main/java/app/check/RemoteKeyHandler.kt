/*
 * Implements one function object whose kind selects a branch. Kinds 0 and 4 track the first item's
 * visibility, kind 1 moves focus on key events, kind 3 steps pages, kinds 5 and 6 scroll up, any
 * other kind handles confirm presses, and kind 2 is a memoized function over a ConcurrentHashMap.
 * The memoized kind reads the map without locking. Only on a miss or a COMPUTING marker does it
 * take the storage manager's lock, mark the key, run compute, and store a value, a null marker or
 * a wrapped failure. raceCondition and reportNull build the errors that path throws. subject,
 * values and target hold different types per kind.
 */
package app.check

import android.view.KeyEvent
import app.content.ContentItem
import app.details.ScrollUpTask
import app.guide.ScreenState
import app.lists.ListScrollUpTask
import common.NavMachine
import java.util.concurrent.ConcurrentHashMap

/**
 * Shared handler for remote keys, focus and visibility updates, chosen by [kind];
 * kind 2 is a memoized function backed by a map and guarded by the storage manager's lock.
 */
open class RemoteKeyHandler : (Any?) -> Any?
{
    /**
     * Read only by kind 1 to intercept confirm keys. No constructor assigns it, so it stays null
     * unless set from outside.
     */
    var keyboardController: x0.O0_2? = null
    val kind: Int
    val subject: Any?
    val values: Any?
    val target: Any?

    constructor(target: L.c0_2<*>?, subject: p.q0_2?, values: R4.y_2?)
    {
        kind = 6
        this.target = target
        this.subject = subject
        this.values = values
    }

    constructor(subject: Any?, values: Any?, target: Any?, kind: Int)
    {
        this.kind = kind
        this.subject = subject
        this.values = values
        this.target = target
    }

    constructor(subject: v.y_2?, target: L.c0_2<*>?, values: W4.c_2?)
    {
        kind = 5
        this.subject = subject
        this.target = target
        this.values = values
    }

    /**
     * A null storageManager throws IllegalArgumentException through reportNull(0) before any field
     * is set. A null map or compute is accepted here and fails only when invoke casts it.
     */
    constructor(storageManager: E4.l_2?, map: ConcurrentHashMap<*, *>?, compute: ((Any?) -> Any?)?)
    {
        kind = 2
        if(storageManager == null)
            reportNull(0)
        this.subject = storageManager
        this.values = map
        this.target = compute
    }

    /**
     * The error is returned rather than thrown, after being passed to E4.l_2.e, and kind 2 throws
     * it itself. The message names the input, the entry found in the map, and the manager.
     */
    open fun raceCondition(input: Any?, oldValue: Any?): AssertionError
    {
        val error = AssertionError("Race condition detected on input " + input + ". Old value is " + oldValue
            + " under " + (subject as E4.l_2))
        E4.l_2.e(error)

        return error
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(value: Any?): Any?
    {
        return when(kind)
        {
            0 ->
            {
                val visible = value as Boolean
                val tab = subject as Tab
                // With an empty list the first id is null, so the comparison is made against null.
                val firstTab = (values as p3.b_2<*>).firstOrNull() as Tab?
                val firstId = firstTab?.id
                // Only the first tab's visibility reaches target, and other tabs change nothing.
                if(tab.id == firstId)
                    (target as L.c0_2<Any?>).value = visible

                Unit
            }

            1 ->
            {
                val event: KeyEvent = (value as o0.b_2).a
                val keyboard = keyboardController
                if(keyboard != null)
                {
                    val keyCode = event.keyCode
                    // With a keyboard controller present, key codes 23, 66 and 160 are consumed
                    // for any action other than 0. On action 0 they call b() when the controller
                    // is an x0.l0_2, and otherwise fall through to focus handling.
                    if(keyCode == 23 || keyCode == 66 || keyCode == 160)
                    {
                        if(event.action != 0)
                            return true
                        if(keyboard is x0.l0_2)
                        {
                            keyboard.b()
                            return true
                        }
                    }
                }

                if(!NavMachine.isOfType(event, "event", event, 2))
                    false
                else
                {
                    // Here the full o3.D_2.e value is compared with o0.a_2.d and o0.a_2.c, unlike
                    // other kinds that use its upper 32 bits.
                    val key = o3.D_2.e(event.keyCode)
                    val isDown = o0.a_2.a(key, o0.a_2.d)
                    var handled = true
                    val focusManager = target as c0.g_2
                    // For d, subject's requester is tried first. If it is null or throws
                    // IllegalStateException, focusManager.d(6) is tried, and its
                    // IllegalStateException is swallowed too. The c direction does the same with
                    // values and d(5).
                    if(isDown)
                    {
                        val requester = subject as c0.p_2?
                        val action: (() -> Any?)? = if(requester != null) FocusRequestAction(requester, 1) else null
                        var done = false
                        if(action != null)
                        {
                            try
                            {
                                action.invoke()
                                done = true
                            }
                            catch(ignored: IllegalStateException)
                            {
                            }
                        }
                        if(!done)
                        {
                            try
                            {
                                (focusManager as c0.j_2).d(6)
                            }
                            catch(ignored: IllegalStateException)
                            {
                            }
                        }
                    }
                    else if(o0.a_2.a(key, o0.a_2.c))
                    {
                        val requester = values as c0.p_2?
                        val action: (() -> Any?)? = if(requester != null) FocusRequestAction(requester, 2) else null
                        var done = false
                        if(action != null)
                        {
                            try
                            {
                                action.invoke()
                                done = true
                            }
                            catch(ignored: IllegalStateException)
                            {
                            }
                        }
                        if(!done)
                        {
                            try
                            {
                                (focusManager as c0.j_2).d(5)
                            }
                            catch(ignored: IllegalStateException)
                            {
                            }
                        }
                    }
                    else
                        handled = false

                    // Returns true for both directions even when neither focus move succeeded.
                    handled
                }
            }

            2 ->
            {
                val map = values as ConcurrentHashMap<Any?, Any?>
                // Fast path without the lock: an entry other than COMPUTING is returned directly,
                // with the null marker mapped back to null.
                val current = map[value]
                val computing = E4.j_2.COMPUTING
                val nullValue = O4.l_2.a
                var result: Any? = null
                if(current == null || current === computing)
                {
                    val manager = subject as E4.l_2
                    val lock = manager.a
                    // The map is read again under the lock, because another caller may have
                    // finished the key between the first read and acquiring the lock.
                    lock.C()
                    try
                    {
                        var stored = map[value]
                        val recursion = E4.j_2.RECURSION_WAS_DETECTED
                        // Finding COMPUTING under the lock means the key is still marked in
                        // progress. manager.d then decides: its i is returned unless its h is set,
                        // in which case the key is treated as RECURSION_WAS_DETECTED. A null from
                        // manager.d throws through reportNull(3).
                        if(stored === computing)
                        {
                            val detected = manager.d(value, "") ?: reportNull(3)
                            if(!detected.h)
                                return detected.i
                            stored = recursion
                        }
                        if(stored === recursion)
                        {
                            val detected = manager.d(value, "") ?: reportNull(3)
                            if(!detected.h)
                                return detected.i
                        }
                        // A finished entry is passed to O4.l_2.j and returned, with the null
                        // marker mapped to null.
                        if(stored != null)
                        {
                            O4.l_2.j(stored)
                            return if(stored === nullValue) result else stored
                        }

                        val failure = try
                        {
                            // COMPUTING is stored before compute runs, so any lookup of this key
                            // during compute sees it as in progress.
                            map.put(value, computing)
                            val computed = (target as (Any?) -> Any?).invoke(value)
                            // A null result is stored as the null marker, so a missing map entry
                            // always means not computed. Example: compute returns null for key k,
                            // and the next call for k returns null from the fast path without
                            // recomputing.
                            val previous = map.put(value, computed ?: nullValue)
                            // If the replaced entry is no longer COMPUTING, the key changed during
                            // compute. The race error is kept in result so the catch below can
                            // recognise it and rethrow it unchanged.
                            if(previous !== computing)
                            {
                                val error = raceCondition(value, previous)
                                result = error
                                throw error
                            }
                            return computed
                        }
                        catch(e: Throwable)
                        {
                            // Exceptions accepted by O4.l_2.h remove the key, so a later call
                            // computes it again, and are then rethrown.
                            if(O4.l_2.h(e))
                            {
                                map.remove(value)
                                throw e as RuntimeException
                            }
                            e
                        }

                        // Other failures are stored wrapped by O4.k_2 and thrown. If the COMPUTING
                        // entry was replaced meanwhile, a race error is thrown instead.
                        if(failure === result)
                            throw failure
                        val previous = map.put(value, O4.k_2(failure))
                        if(previous === computing)
                            throw failure
                        throw raceCondition(value, previous)
                    }
                    finally
                    {
                        // The lock is released on every exit, including the early returns inside
                        // the try.
                        lock.A()
                    }
                }

                O4.l_2.j(current)
                // Reached only on the fast path, where result is still null.
                if(current !== nullValue) current else result
            }

            3 ->
            {
                val event: KeyEvent = (value as o0.b_2).a
                if(!NavMachine.isOfType(event, "event", event, 2))
                    false
                else
                {
                    val key = (o3.D_2.e(event.keyCode) shr 32).toInt()
                    val selected = (subject as ScreenState).pagerState
                    var handled = true
                    // Stepping by -1 for key 19 and +1 for key 20 requires a non-null pagerState.
                    // Without one, those keys go unhandled.
                    if(selected != null)
                    {
                        val step = values as (Any?) -> Any?
                        if(key == 19)
                        {
                            step.invoke(-1)
                            return true
                        }
                        if(key == 20)
                        {
                            step.invoke(1)
                            return true
                        }
                    }
                    // Key 21 invokes target whether or not a pager exists.
                    if(key == 21)
                        (target as () -> Any?).invoke()
                    else
                        handled = false

                    handled
                }
            }

            4 ->
            {
                val visible = value as Boolean
                // With an empty list nothing is written, and only the item matching the first id
                // updates target.
                val first = (values as List<*>).firstOrNull() as ContentItem?
                if(first != null && (subject as ContentItem).id == first.id)
                    (target as L.c0_2<Any?>).value = visible

                Unit
            }

            5 ->
            {
                val event: KeyEvent = (value as o0.b_2).a
                val key = (o3.D_2.e(event.keyCode) shr 32).toInt()
                var handled = false
                val isUp = key == 19
                val listState = subject as v.y_2
                val position = listState.d
                // The list counts as scrolled when either position part is above zero. Example: b
                // at 0 and c at 35 counts, while both at 0 does not.
                val scrolled = !(position.b.g() <= 0 && position.c.g() <= 0)
                // Scrolls only for key 19 on event type 2, while target's flag is true and the
                // list is away from its start. Otherwise the key is left unhandled.
                if(Z3.G.s(o0.c_2.N(event), 2) && isUp && (target as L.c0_2<*>).value as Boolean && scrolled)
                {
                    val task = ListScrollUpTask(listState, null)
                    // The ListScrollUpTask is handed to R4.A_2.v together with the values scope.
                    R4.A_2.v(values as W4.c_2, null, null, task, 3)
                    handled = true
                }

                handled
            }

            6 ->
            {
                val event: KeyEvent = (value as o0.b_2).a
                val key = (o3.D_2.e(event.keyCode) shr 32).toInt()
                var handled = false
                val isUp = key == 19
                if(Z3.G.s(o0.c_2.N(event), 2) && isUp && (target as L.c0_2<*>).value as Boolean)
                {
                    val scrollState = subject as p.q0_2
                    // Only a positive offset from a.g() launches ScrollUpTask. At 0 the key passes
                    // on unhandled.
                    if(scrollState.a.g() > 0)
                    {
                        val task = ScrollUpTask(scrollState, null)
                        R4.A_2.v(values as R4.y_2, null, null, task, 3)
                        handled = true
                    }
                }

                handled
            }

            else ->
            {
                val event: KeyEvent = (value as o0.b_2).a
                val key = (o3.D_2.e(event.keyCode) shr 32).toInt()
                var handled = false
                val isConfirm = key == 23 || key == 66
                // pressed carries a pending confirm between events. Separately, key 20 on event
                // type 2 invokes values at once.
                val pressed = target as L.c0_2<Any?>
                // Confirm fires on key up, after a matching key down
                if(isConfirm && Z3.G.s(o0.c_2.N(event), 2))
                {
                    pressed.value = true
                    handled = true
                }
                else if(isConfirm && Z3.G.s(o0.c_2.N(event), 1) && pressed.value as Boolean)
                {
                    // pressed is cleared before subject runs, so a type 1 event without a prior
                    // type 2 does nothing.
                    pressed.value = false
                    (subject as () -> Any?).invoke()
                    handled = true
                }
                else if(Z3.G.s(o0.c_2.N(event), 2) && key == 20)
                {
                    (values as () -> Any?).invoke()
                    handled = true
                }

                handled
            }
        }
    }

    companion object
    {
        @JvmStatic
        fun reportNull(index: Int): Nothing
        {
            // Indexes 0 to 2 report a null constructor argument with three format arguments and
            // throw IllegalArgumentException. Indexes 3 and 4 report a null method result with two
            // format arguments and throw IllegalStateException.
            val format = if(index != 3 && index != 4) "Argument for @NotNull parameter '%s' of %s.%s must not be null"
            else "@NotNull method %s.%s must not return null"
            val args = arrayOfNulls<Any>(if(index != 3 && index != 4) 3 else 2)
            // Example: index 1 yields "Argument for @NotNull parameter 'map' of
            // …MapBasedMemoizedFunction.<init> must not be null". Index 3 names the method
            // recursionDetected instead.
            if(index != 1)
            {
                if(index != 2)
                {
                    if(index != 3 && index != 4)
                        args[0] = "storageManager"
                    else
                        args[0] = "kotlin/reflect/jvm/internal/impl/storage/LockBasedStorageManager\$MapBasedMemoizedFunction"
                }
                else
                    args[0] = "compute"
            }
            else
                args[0] = "map"

            if(index != 3)
            {
                if(index != 4)
                    args[1] = "kotlin/reflect/jvm/internal/impl/storage/LockBasedStorageManager\$MapBasedMemoizedFunction"
                else
                    args[1] = "raceCondition"
            }
            else
                args[1] = "recursionDetected"

            if(index != 3 && index != 4)
                args[2] = "<init>"

            val message = String.format(format, *args)
            throw if(index != 3 && index != 4) IllegalArgumentException(message) else IllegalStateException(message)
        }
    }
}
