package app.ui

import app.components.DialogButton
import app.theme.SubtitleColor
import app.theme.TitleColor
import app.theme.dialogBackgroundColor
import app.theme.dialogShape
import com.brivetor.app.R

internal class RecordingConflictDialog(
    val isSeries: Boolean,
    val textField: d0.p_2,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit,
    val onSecondary: () -> Unit,
    val stateHolder: M.b0_2<Any?>
) : (M.q_2, Int) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: M.q_2, changed: Int) {
        // When the low two bits of changed are exactly 2 and composer.C() returns true, the whole
        // body is bypassed after composer.P(); any other value always draws the dialog.
        if ((changed and 3) == 2 && composer.C()) {
            composer.P()
            return
        }
        
        val state: M.b0_2<Any?> = stateHolder
        val handler: () -> Unit = onSecondary
        val isSeriesFlag: Boolean = isSeries
        val cancelClick: () -> Unit = onCancel
        val confirmClick: () -> Unit = onConfirm
        val callback: d0.p_2 = textField

        // Column
        val m = Y.l_2.a
        var m2 = androidx.compose.foundation.layout.c_2.q(m, 0.0f, 620f, 1)
        m2 = androidx.compose.foundation.a_2.b(m2, dialogBackgroundColor(), dialogShape())
        m2 = androidx.compose.foundation.layout.a_2.h(m2, 24f)

        val arrangement = u.t_2.a(u.i_2.c, Y.b_2.r, composer, 0)
        val density = composer.P
        val locals = composer.m()
        val semanticsNode = Y.a_2.d(composer, m2)

        val initializer = x0.g_2.b
        composer.Z()

        // composer.O selects l(initializer) over i0(); the Row below repeats this pair with the
        // same initializer, so the two blocks must stay alike.
        if (composer.O) {
            composer.l(initializer)
        } else {
            composer.i0()
        }
        M.d_2.a0(x0.g_2.f, composer, arrangement)
        M.d_2.a0(x0.g_2.e, composer, locals)

        val updateDensity = x0.g_2.g
        // c.b_2.x runs only when composer.O is set or the stored value differs from density, so an
        // unchanged value is not applied again.
        if (composer.O || composer.L() != density) {
            c.b_2.x(density, composer, density, updateDensity)
        }
        M.d_2.a0(x0.g_2.d, composer, semanticsNode)

        // Title
        val titleStr: String = android.support.v4.media.session.b_2.c0(R.string.recording_conflict_title, composer)
        val typography = H1.a0_2.a
        val typographyObj: H1.Z_2 = composer.k(typography) as H1.Z_2
        val textStyle: G0.H = typographyObj.h
        H1.Y_2.b(
            titleStr, null, TitleColor, 0L, null, L0.A_2.n,
            null, 0L, null, null, 0L, 0, false, 0, 0, null,
            textStyle, composer, 0x30000, 0, 65498
        )

        // Subtitle
        val subtitle = if (isSeriesFlag) R.string.recording_conflict_series_subtitle else R.string.recording_conflict_single_subtitle
        val subtitleStr = android.support.v4.media.session.b_2.c0(subtitle, composer)
        val subtitleText = Y.l_2.a
        val subtitleModifier = androidx.compose.foundation.layout.a_2.l(subtitleText, 0.0f, 8f, 0.0f, 20f, 5)
        val subtitleColor = SubtitleColor
        val typography2 = H1.a0_2.a
        val typographyObj2: H1.Z_2 = composer.k(typography2) as H1.Z_2
        val subtitleStyle: G0.H = typographyObj2.k

        // Unlike the title, the subtitle passes a modifier and no L0.A_2.n argument, which is why
        // the flag values differ (0x30 vs 0x30000, 65528 vs 65498).
        H1.Y_2.b(
            subtitleStr, subtitleModifier, subtitleColor, 0L, null, null,
            null, 0L, null, null, 0L, 0, false, 0, 0, null,
            subtitleStyle, composer, 0x30, 0, 65528
        )

        // Buttons in Row
        val rowArrangement = app.layout.Z_2.b(u.i_2.g(12f), Y.b_2.p, composer, 6)
        val rowDensity = composer.P
        val rowLocals = composer.m()
        val rowSemantics = Y.a_2.d(composer, Y.l_2.a)

        composer.Z()
        if (composer.O) {
            composer.l(initializer)
        } else {
            composer.i0()
        }
        M.d_2.a0(x0.g_2.f, composer, rowArrangement)
        M.d_2.a0(x0.g_2.e, composer, rowLocals)
        if (composer.O || composer.L() != rowDensity) {
            c.b_2.x(rowDensity, composer, rowDensity, x0.g_2.g)
        }
        M.d_2.a0(x0.g_2.d, composer, rowSemantics)

        // Confirm button
        val confirmLabel = android.support.v4.media.session.b_2.c0(R.string.recording_conflict_confirm, composer)
        composer.V(-61672790)
        // The click action is built only when composer.L() returns the M.l_2.a sentinel; f0 stores
        // it, so later passes reuse the same DialogStateAction.
        var confirmRemembered = composer.L()
        if (confirmRemembered === M.l_2.a) {
            // The codes 9, 10 and 11 tell the three buttons' actions apart, while all of them act
            // on the same state.
            confirmRemembered = DialogStateAction(9, state)
            composer.f0(confirmRemembered)
        }
        val confirmOnClick = confirmRemembered as () -> Unit
        composer.p(false)
        // Only the confirm button receives textField; the cancel and secondary buttons pass null.
        DialogButton(confirmLabel, callback, confirmOnClick, confirmClick, composer, 432)

        // Cancel button
        val cancelLabel = android.support.v4.media.session.b_2.c0(R.string.recording_conflict_cancel, composer)
        composer.V(-61664150)
        var cancelRemembered = composer.L()
        if (cancelRemembered === M.l_2.a) {
            cancelRemembered = DialogStateAction(10, state)
            composer.f0(cancelRemembered)
        }
        val cancelOnClick = cancelRemembered as () -> Unit
        composer.p(false)
        DialogButton(cancelLabel, null, cancelOnClick, cancelClick, composer, 432)

        // Secondary button (only for series)
        composer.V(-61660384)
        if (isSeriesFlag) {
            val secondaryLabel = android.support.v4.media.session.b_2.c0(R.string.recording_conflict_series_secondary, composer)
            composer.V(-61653718)
            var secondaryRemembered = composer.L()
            if (secondaryRemembered === M.l_2.a) {
                secondaryRemembered = DialogStateAction(11, state)
                composer.f0(secondaryRemembered)
            }
            val secondaryOnClick = secondaryRemembered as () -> Unit
            composer.p(false)
            DialogButton(secondaryLabel, null, secondaryOnClick, handler, composer, 432)
        }
        A.s.r(composer, false, true, true)
    }
}
