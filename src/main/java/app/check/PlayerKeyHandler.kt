/*
 * Implements one function object whose kind picks a key-event branch: player controls, left/right
 * callbacks, focus moves out of search or list screens, keyed scrolling, call cancellation, or a
 * forward of two values to receiver.d. It also serves as the b5.f_2 callback, whose outcome
 * resumes the continuation held in action. Key branches first gate the event through
 * NavMachine.isOfType, then return true only when they consumed it.
 */
package app.check

import android.view.KeyEvent
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.prefs.LanguageTag
import app.scroll.ScrollByTask
import app.search.SearchState
import common.NavMachine
import java.io.IOException

/**
 * Shared key handler for the player and its lists, chosen by [kind];
 * also resumes a waiting coroutine with the result of an HTTP call.
 */
class PlayerKeyHandler : (Any?) -> Any?, b5.f_2
{
    val kind: Int
    val action: Any?
    val target: Any?

    constructor(onLeft: (() -> Any?)?, onRight: (() -> Any?)?)
    {
        kind = 1
        this.action = onLeft
        this.target = onRight
    }

    constructor(target: Any?, action: Any?, kind: Int)
    {
        this.kind = kind
        this.target = target
        this.action = action
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(value: Any?): Any?
    {
        return when(kind)
        {
            0 ->
            {
                // An event failing the NavMachine.isOfType check with type 2 is left unhandled.
                val event: KeyEvent = (value as o0.b_2).a
                if(!NavMachine.isOfType(event, "event", event, 2))
                    false
                else
                {
                    // Keys are compared against the upper 32 bits of the o3.D_2.e result, not the
                    // raw key code.
                    val key = (o3.D_2.e(event.keyCode) shr 32).toInt()
                    var handled = true
                    // Key 4 runs action before target is cast, so this path never touches the
                    // player.
                    if(key == 4)
                        (action as () -> Any?).invoke()
                    else
                    {
                        val player: Player = target as ExoPlayer
                        when(key)
                        {
                            // Keys 66, 85 and 23 toggle playWhenReady. Keys 97, 111 and 86 run
                            // action. Unlisted keys return false.
                            66 -> player.playWhenReady = !player.playWhenReady
                            97, 111 -> (action as () -> Any?).invoke()
                            85 -> player.playWhenReady = !player.playWhenReady
                            86 -> (action as () -> Any?).invoke()
                            // Keys 89 and 21 pass the position minus 10000 ms, together with 0L,
                            // to H. At position 4000 that value is -6000. Keys 90 and 22 add 10000
                            // ms with no upper bound here.
                            89 -> player.seekTo(android.support.v4.media.session.b_2.H(player.currentPosition - 10000, 0L))
                            90 -> player.seekTo(player.currentPosition + 10000)
                            21 -> player.seekTo(android.support.v4.media.session.b_2.H(player.currentPosition - 10000, 0L))
                            22 -> player.seekTo(player.currentPosition + 10000)
                            23 -> player.playWhenReady = !player.playWhenReady
                            else -> handled = false
                        }
                    }

                    handled
                }
            }

            1 ->
            {
                val event: KeyEvent = (value as o0.b_2).a
                if(!NavMachine.isOfType(event, "event", event, 2))
                    false
                else
                {
                    val key = (o3.D_2.e(event.keyCode) shr 32).toInt()
                    when(key)
                    {
                        // Key 21 runs the first constructor lambda and key 22 runs the second.
                        21 ->
                        {
                            (action as () -> Any?).invoke()
                            true
                        }

                        22 ->
                        {
                            (target as () -> Any?).invoke()
                            true
                        }

                        else -> false
                    }
                }
            }

            2 ->
            {
                val event: KeyEvent = (value as o0.b_2).a
                // This branch uses the raw key code 20, and only while the current SearchState has
                // results. With no results, the key is not consumed.
                if(NavMachine.isOfType(event, "event", event, 2)
                    && event.keyCode == 20
                    && !((target as L.c0_2<*>).value as SearchState).results.isEmpty())
                {
                    val focus = action as c0.p_2
                    // A failing focus request is swallowed by runCatching, and the event still
                    // counts as handled.
                    runCatching { focus.b() }

                    true
                }
                else
                    false
            }

            3 ->
            {
                val event: KeyEvent = (value as o0.b_2).a
                if(NavMachine.isOfType(event, "event", event, 2)
                    && (o3.D_2.e(event.keyCode) shr 32).toInt() == 20)
                {
                    // When no items are visible the result is null, and the key is left unhandled.
                    val lastVisible = ((target as v.y_2).h().j as List<*>).lastOrNull() as v.q_2?
                    if(lastVisible != null)
                    {
                        // The visible row index is compared with a2.i_2.J of LanguageTag.entries,
                        // so this list's rows are expected to follow those entries.
                        val lastIndex = a2.i_2.J(LanguageTag.entries)
                        // Moves focus on only from the last row of the list
                        if(lastVisible.a == lastIndex)
                        {
                            val focus = action as c0.p_2
                            runCatching { focus.b() }

                            true
                        }
                        else
                            false
                    }
                    else
                        false
                }
                else
                    false
            }

            4 ->
            {
                val event: KeyEvent = (value as o0.b_2).a
                if(!NavMachine.isOfType(event, "key", event, 2))
                    false
                else
                {
                    // Key 19 steps -130 and key 20 steps 130. Any other key code makes invoke
                    // return false at once.
                    val step = when(event.keyCode)
                    {
                        19 -> -130
                        20 -> 130
                        else -> return false
                    }
                    val task = ScrollByTask(action as p.q0_2, step, null)
                    R4.A_2.v(target as W4.c_2, null, null, task, 3)

                    true
                }
            }

            5 ->
            {
                // The incoming Throwable is only type-checked, and any exception thrown by cancel
                // is discarded.
                value as Throwable?
                try
                {
                    (target as f5.j_2).cancel()
                }
                catch(ignored: Throwable)
                {
                }

                Unit
            }

            else ->
            {
                val second = value as Q3.c_2
                val receiver = target as r4.m_2
                val first = action as Q3.c_2
                receiver.d(first, second)

                Unit
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: b5.e_2, e: IOException)
    {
        // When the call's s_2 flag is set, the failure is dropped and the continuation is not
        // resumed.
        if(!(call as f5.j_2).s_2)
            (action as R4.k_2<b5.D_2>).resumeWith(Result.failure(e))

        return
    }

    // Every response resumes the continuation as a success, whatever it contains.
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: b5.e_2, response: b5.D_2)
    {
        (action as R4.k_2<b5.D_2>).resumeWith(Result.success(response))

        return
    }
}
