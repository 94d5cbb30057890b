/*
 * Wraps a click callback in one three-argument function whose behaviour caseIndex selects. Case 0
 * draws the callback inside LiveTvComponents.ThemedSurface. Every other value builds a
 * KeyPressHandler and passes it with p1 to androidx.compose.ui.input.key.a_2.b. Both branches read
 * p2 as the composer and p3 as a number, and the key branch keeps its remembered flag and handler
 * in the composer so they persist across calls.
 */
package app.player2

import app.recording.ui.LiveTvComponents
import app.ui.screen.KeyPressHandler

class ContentLambda(val content: () -> Unit, val caseIndex: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
        when (caseIndex) {
            0 -> {
                var skipped: Boolean
                // The arguments are cast without checks, so a caller passing other types gets a
                // ClassCastException, and p3 may be any Number.
                val scope: androidx.compose.foundation.lazy.a_2 = p1 as androidx.compose.foundation.lazy.a_2
                val composer: M.q_2 = p2 as M.q_2
                val bits = (p3 as Number).toInt()
                // Skip test on the low bits: composer.C() is asked only when bit 0b10000 is set
                // and bit 0b00001 is clear. With bits 16 the mask gives 16, so the surface can be
                // skipped, while with bits 17 the mask gives 17 and the surface is always drawn.
                if ((bits and 0b10001) == 0b10000) {
                    if (composer.C()) {
                        composer.P()
                        skipped = true
                    } else {
                        skipped = false
                    }
                } else {
                    skipped = false
                }
                if (!skipped) {
                    val padding = ItemDefaults.headlineContent
                    val back = ItemDefaults.supportingContent
                    LiveTvComponents.ThemedSurface(
                        false,
                        content,
                        padding,
                        null,
                        false,
                        null,
                        null,
                        back,
                        null,
                        null,
                        0.0f,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        composer,
                        12583302,
                        0,
                        130936,
                    )
                }
                Unit
            }
            else -> {
                val chain: Y.o_2 = p1 as Y.o_2
                val composer: M.q_2 = p2 as M.q_2
                (p3 as Number).toInt()
                composer.V(1531370000)
                composer.V(-456519778)
                // Remembered flag shared with the key handler, created once.
                var remembered: Any? = composer.L()
                val empty = M.l_2.a
                if (remembered === empty) {
                    remembered = M.d_2.Q(false, M.V_2.l)
                    composer.f0(remembered)
                }
                val pendingBack: M.b0_2 = remembered as M.b0_2
                composer.p(false)
                composer.V(-456516135)
                // The key handler is rebuilt whenever the click callback changes.
                val changed: Boolean = composer.f(content)
                var handler: Any? = composer.L()
                if (changed || handler === empty) {
                    // Receives the current content and the same pendingBack, so a rebuilt handler
                    // still shares the remembered flag.
                    handler = KeyPressHandler(content, pendingBack, 3)
                    composer.f0(handler)
                }
                @Suppress("UNCHECKED_CAST")
                val keyHandler = handler as (Any?) -> Boolean
                composer.p(false)
                val result = androidx.compose.ui.input.key.a_2.b(chain, keyHandler)
                composer.p(false)
                result
            }
        }
}
