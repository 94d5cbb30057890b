/*
 * Draws a horizontal progress bar. It divides value by a divisor derived from maxValue, then lays
 * out an outer full-width box. Inside that box goes a rounded track whose height and tint argument
 * depend on expandedState, and inside the track a filled child whose width argument is the
 * resulting fraction. The outer box and the track each run the same composer sequence: a branch on
 * composer.O between l(constructor) and i0(), then setMeasurePolicy, setLocalMap, setKeyHash and
 * setModifier. Each of the two nodes is closed by one p(true) at the end.
 */
package app.player

/**
 * Seek bar overlay that reflects the playback position and the expanded state.
 */
class SeekBarOverlay(val maxValue: Long, val value: Long, val expandedState: L.c0_2) : B3.o_2 {
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        // the scope is only checked, not used
        o as I.J_2
        val composer = o1 as L.q_2
        val changed = (o2 as Number).toInt()
        // The body is skipped only when the masked flags equal 16 and composer.C() is true. In
        // that case composer.P() runs instead and nothing is emitted.
        if ((changed and 0x11) == 16 && composer.C()) {
            composer.P()
        } else {
            val divisor = android.support.v4.media.session.b_2.F(maxValue.toFloat(), 1.0f)
            // value is a Long and divisor a Float, so the division is done in Float. The result,
            // with bounds 0.0f and 1.0f, goes to L. The outcome is the width argument of the
            // filled child.
            val fraction = android.support.v4.media.session.b_2.L(value / divisor, 0.0f, 1.0f)
            val modifier = X.l_2.a
            val outerModifier = androidx.compose.foundation.layout.c_2.g(
                androidx.compose.foundation.layout.c_2.e(modifier, 1.0f), 24
            )
            val outerPolicy = u.m_2.e(X.b_2.j, false)
            val outerKeyHash = composer.P
            val outerLocalMap = composer.m()
            val outerMaterialized = X.a_2.d(composer, outerModifier)
            val constructor = w0.g_2.b
            composer.Z()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.i0()
            }
            val setMeasurePolicy = w0.g_2.f
            L.d_2.b0(setMeasurePolicy, composer, outerPolicy)
            val setLocalMap = w0.g_2.e
            L.d_2.b0(setLocalMap, composer, outerLocalMap)
            val setKeyHash = w0.g_2.g
            // The key hash is written only when composer.O is true or composer.L() differs from
            // the captured hash. An unchanged hash is not written again.
            if (composer.O || composer.L() != outerKeyHash) {
                b4.f_2.x(outerKeyHash, composer, outerKeyHash, setKeyHash)
            }
            val setModifier = w0.g_2.d
            L.d_2.b0(setModifier, composer, outerMaterialized)

            val fullWidth = androidx.compose.foundation.layout.c_2.e(modifier, 1.0f)
            val expanded = expandedState
            // The expanded flag picks both the track height (7 vs 5) and the factor given with
            // e0.v_2.c (0.45f vs 0.28f). expandedState.value must hold a Boolean or the casts
            // throw.
            val barModifier = a2.g_2.l(
                androidx.compose.foundation.layout.c_2.g(fullWidth, if (expanded.value as Boolean) 7 else 5),
                a3.b_2.g()
            )
            val trackColor = e0.v_2.c(e0.v_2.c, if (expanded.value as Boolean) 0.45f else 0.28f)
            val shape = e0.K_2.a
            val trackModifier = androidx.compose.foundation.a_2.b(barModifier, trackColor, shape)
            // The track reuses constructor, the setters and shape from above. Only its alignment
            // argument X.b_2.g and its modifier differ from the outer box.
            val trackPolicy = u.m_2.e(X.b_2.g, false)
            val trackKeyHash = composer.P
            val trackLocalMap = composer.m()
            val trackMaterialized = X.a_2.d(composer, trackModifier)
            composer.Z()
            if (composer.O) {
                composer.l(constructor)
            } else {
                composer.i0()
            }
            L.d_2.b0(setMeasurePolicy, composer, trackPolicy)
            L.d_2.b0(setLocalMap, composer, trackLocalMap)
            if (composer.O || composer.L() != trackKeyHash) {
                b4.f_2.x(trackKeyHash, composer, trackKeyHash, setKeyHash)
            }
            L.d_2.b0(setModifier, composer, trackMaterialized)
            // filled part of the bar
            u.m_2.a(
                androidx.compose.foundation.a_2.b(
                    a2.g_2.l(
                        androidx.compose.foundation.layout.c_2.b(
                            androidx.compose.foundation.layout.c_2.e(modifier, fraction), 1.0f
                        ),
                        a3.b_2.g()
                    ),
                    a3.e_2.a(),
                    shape
                ),
                composer,
                0
            )
            // There is one p(true) per node opened above: first the track, then the outer box.
            composer.p(true)
            composer.p(true)
        }
        return n3.r_2.a
    }
}
