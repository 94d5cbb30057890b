/*
 * Serves as several unrelated callbacks in one class, chosen by kind. Kinds 0 to 4 are key
 * handlers: each first checks the event with ComposeHelpers.isKeyEvent and returns whether it
 * consumed the event. Kind 5 cancels an HTTP call when given a throwable, and any other kind
 * passes two pair items to a handler. As a Callback, the class also resumes the continuation held
 * in target with a call's response or failure. How source and target are cast depends wholly on
 * kind.
 */
package app.ui

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.media3.exoplayer.ExoPlayer
import app.core.AppLanguages
import app.player.ComposeHelpers
import app.collections.ListUtils
import app.sync.AppHelpers
import app.playlist2.SearchUiState
import app.layout.MathUtils
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Call
import app.focus.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PlayerKeyHandler(val source: Any?, val target: Any?, val kind: Int) :
    Function1<Any?, Any?>,

    Callback {
    /**
     * The first argument becomes target and the second becomes source, the reverse of the primary
     * order. Kind 1 runs target for code 21 and source for code 22.
     */
    constructor(target: Function0<*>, source: Function0<*>) : this(source, target, 1)

    override fun invoke(event: Any?): Any? = when (kind) {
        0 -> {
            val e = (event as KeyEvent).nativeKeyEvent
            when {
                !ComposeHelpers.isKeyEvent(e, "event", e, 2) -> false
                else -> {
                    // The compared code is the upper 32 bits of toKeyPair's result, not the raw
                    // key code.
                    val type = (toKeyPair(e.keyCode) shr 32).toInt()
                    var handled = true

                    // Code 4 is checked before source is cast, so it runs target without touching
                    // the player.
                    if (type == 4) {
                        (target as Function0<*>)()
                    } else {
                        val p = source as ExoPlayer

                        when (type) {
                            66 -> p.playWhenReady = !p.playWhenReady
                            97, 111 -> (target as Function0<*>)()
                            85 -> p.playWhenReady = !p.playWhenReady
                            86 -> (target as Function0<*>)()
                            // Backward seeks clamp at zero: from 4,000 ms a 10,000 ms step lands
                            // at 0. Forward seeks add 10,000 ms with no clamp here.
                            89 -> p.seekTo(MathUtils.coerceAtLeast(p.currentPosition - 10000, 0L))
                            90 -> p.seekTo(p.currentPosition + 10000)
                            21 -> p.seekTo(MathUtils.coerceAtLeast(p.currentPosition - 10000, 0L))
                            22 -> p.seekTo(p.currentPosition + 10000)
                            23 -> p.playWhenReady = !p.playWhenReady
                            else -> handled = false
                        }
                    }

                    handled
                }
            }
        }
        1 -> {
            val e = (event as KeyEvent).nativeKeyEvent
            when {
                !ComposeHelpers.isKeyEvent(e, "event", e, 2) -> false
                else -> {
                    val kc = toKeyPair(e.keyCode)
                    val code = (kc shr 32).toInt()
                    var handled = true

                    when (code) {
                        21 -> (target as Function0<*>)()
                        22 -> (source as Function0<*>)()
                        else -> handled = false
                    }

                    handled
                }
            }
        }
        2 -> {
            val e = (event as KeyEvent).nativeKeyEvent
            when {
                // Unlike kind 3, this compares the raw key code, and it also needs at least one
                // search result before it moves focus.
                ComposeHelpers.isKeyEvent(e, "event", e, 2) && e.keyCode == 20 &&
                    ((source as MutableState<*>).value as SearchUiState).results.isNotEmpty() -> {
                    // A failing requestFocus is swallowed, yet the event still counts as consumed.
                    runCatching { (target as FocusRequester).requestFocus() }
                    true
                }
                else -> false
            }
        }
        3 -> {
            val e = (event as KeyEvent).nativeKeyEvent
            when {
                // Focus moves only when the first visible item sits at the last index of
                // AppLanguages.LANGUAGES. With no visible items, or with any other first item, the
                // event is left unconsumed.
                !(ComposeHelpers.isKeyEvent(e, "event", e, 2) && (toKeyPair(e.keyCode) shr 32).toInt() == 20) -> false
                else -> {
                    (ListUtils.firstOrNull((source as PanelState).layoutInfo().visibleItems) as PanelItem?)
                        ?.let { item -> (item.index == AppHelpers.getLastIndex(AppLanguages.LANGUAGES)).also { if (it) runCatching { (target as FocusRequester).requestFocus() } } }
                        ?: false
                }
            }
        }
        4 -> {
            val e = (event as KeyEvent).nativeKeyEvent
            when {
                !ComposeHelpers.isKeyEvent(e, "key", e, 2) -> false
                else -> when (e.keyCode) {
                    // Code 19 scrolls by -130 px and code 20 by +130 px. The animation is launched
                    // in source's scope, so the event returns consumed before the scroll ends.
                    19, 20 -> {
                        val delta = if (e.keyCode == 19) -130 else 130
                        val scrollTarget = target as ScrollableState
                        val coro = source as CoroutineScope
                        coro.launch {
                            scrollTarget.animateScrollBy(delta.toFloat())
                        }
                        true
                    }
                    else -> false
                }
            }
        }
        5 -> {
            // The cause is not used; the call in source is cancelled whatever the throwable was.
            val cause = event as Throwable
            try {
                (source as Call).cancel()
            } catch (ignored: Throwable) {
                // a failing cancel is ignored
            }
            Unit
        }
        else -> {
            val second = event as PairItem
            val handler = source as PairHandler
            // The fixed item held in target is passed first and the incoming event second.
            handler.handle(target as PairItem, second)
            Unit
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // A call canceled along with its awaiting coroutine must not resume the continuation with an error.
        if (call.isCanceled() && (target as? CancellableContinuation<*>)?.isCancelled == true) return
        (target as Continuation<*>).resumeWithException(e)
    }

    override fun onResponse(call: Call, response: Response) {
        // The response is handed over unclosed, so the resumed code owns it and its body.
        @Suppress("UNCHECKED_CAST")
        (target as Continuation<Response>).resume(response)
    }
}
