/*
 * Builds one of three screen layouts as a two-argument function that takes a composer and an int
 * flag word, with variant choosing which body invoke runs. Each public constructor fixes the
 * variant and fills shared fields whose types differ per variant. Variant 0 is an item panel with
 * a title, an optional subtitle, an item row and an item list. Variant 1 is a panel with three
 * option buttons. Variant 2 is a dialog with a message and three action buttons. Each body opens
 * layout nodes in one fixed call sequence and closes them with composer.p(true). Each lambda
 * handed to a child is taken from composer.L(), and is rebuilt and passed to composer.f0 only when
 * that returns M.l_2.a or composer.f returns true for a checked input.
 */
package app.ui

import actions.WrappedAction
import buttons.actionButton
import callbacks.StateCallback
import java.util.ArrayList
import options.optionButton
import theme.AppColors
import theme.AppShapes

/**
 * The primary constructor is private, so variant is only ever 0, 1 or 2, as set by the three
 * constructors below. subtitle, items, action and retryAction are Any? because invoke casts them
 * differently for each variant, and a value of the wrong type throws at that cast.
 */
class ScreenContent private constructor(
    val variant: Int,
    val title: String,
    val subtitle: Any?,
    val items: Any?,
    val focusRequester: d0.p_2,
    val action: Any?,
    val state: M.b0_2<Any?>,
    val retryAction: Any?
) : (Any?, Any?) -> Unit {

    /**
     * Variant 2 (dialog): subtitle and items become the first two button actions, action is the
     * third button's click, and retryAction is the holder given to StateCallback.
     */
    constructor(
        title: String,
        subtitle: () -> Unit,
        items: () -> Unit,
        focusRequester: d0.p_2,
        action: () -> Unit,
        state: M.b0_2<Any?>,
        retryAction: M.b0_2<Any?>
    ) : this(2, title, subtitle, items, focusRequester, action, state, retryAction)

    /**
     * Variant 1 (option panel): subtitle is the body text, and items, action and retryAction go to
     * the three option buttons in that order.
     */
    constructor(
        title: String,
        subtitle: String,
        focusRequester: d0.p_2,
        items: () -> Unit,
        action: () -> Unit,
        retryAction: () -> Unit,
        state: M.b0_2<Any?>
    ) : this(1, title, subtitle, items, focusRequester, action, state, retryAction)

    /**
     * Variant 0 (item panel): items must be an ArrayList, action is the ItemActions used by both
     * item contents, and retryAction is the holder given to ItemColumnContent. A null subtitle
     * leaves out the subtitle line.
     */
    constructor(
        title: String,
        subtitle: String?,
        items: ArrayList<*>,
        action: ItemActions,
        state: M.b0_2<Any?>,
        focusRequester: d0.p_2,
        retryAction: M.b0_2<Any?>
    ) : this(0, title, subtitle, items, focusRequester, action, state, retryAction)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        // Only 0 and 1 are matched explicitly; the else branch handles variant 2.
        when (variant) {
            0 -> {
                val composer = p1 as M.q_2
                // Only the low two bits of p2 are tested. For p2 = 6, 6 and 3 = 2, so if
                // composer.C() is also true the whole body becomes one composer.P() call. For p2 =
                // 3, 3 and 3 = 3, and everything is built. The same test opens variants 1 and 2.
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    val modifier = Y.l_2.a
                    val fill = androidx.compose.foundation.layout.c_2.c
                    // Outer box node
                    val boxPolicy = u.n_2.e(Y.b_2.k, false)
                    // Every node here follows this sequence. composer.P, composer.m() and the
                    // Y.a_2.d modifier are captured before composer.Z(). Then
                    // composer.l(constructor) runs if composer.O is true, otherwise composer.i0().
                    // Next, policy and locals are applied with M.d_2.a0, the key with c.b_2.x, and
                    // the modifier last. The key step runs only when composer.O is true or
                    // composer.L() differs from the key.
                    val boxKey = composer.P
                    val boxLocals = composer.m()
                    val boxModifier = Y.a_2.d(composer, fill)
                    val constructor = x0.g_2.b
                    composer.Z()
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.i0()
                    }
                    // These setters are read once and reused for the column node below.
                    val setMeasurePolicy = x0.g_2.f
                    M.d_2.a0(setMeasurePolicy, composer, boxPolicy)
                    val setLocals = x0.g_2.e
                    M.d_2.a0(setLocals, composer, boxLocals)
                    val setKeyHash = x0.g_2.g
                    if (composer.O || composer.L() != boxKey) {
                        c.b_2.x(boxKey, composer, boxKey, setKeyHash)
                    }
                    val setModifier = x0.g_2.d
                    M.d_2.a0(setModifier, composer, boxModifier)
                    // Panel column node
                    val panelModifier = androidx.compose.foundation.layout.a_2.i(
                        androidx.compose.foundation.layout.c_2.b(
                            androidx.compose.foundation.a_2.b(
                                Y2.c_2.q(
                                    androidx.compose.foundation.layout.c_2.e(
                                        androidx.compose.foundation.layout.c_2.q(modifier, 0.0f, 720f, 1),
                                        1.0f
                                    ),
                                    AppShapes.panelShape()
                                ),
                                PanelColor.value,
                                f0.L_2.a
                            ),
                            0.9f
                        ),
                        24f,
                        16f
                    )
                    // The column repeats the box's node sequence with the setters read above. It
                    // is opened before the box is closed, so both stay open until the two
                    // composer.p(true) calls at the end.
                    val columnPolicy = u.t_2.a(u.i_2.c, Y.b_2.r, composer, 0)
                    val columnKey = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = Y.a_2.d(composer, panelModifier)
                    composer.Z()
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.i0()
                    }
                    M.d_2.a0(setMeasurePolicy, composer, columnPolicy)
                    M.d_2.a0(setLocals, composer, columnLocals)
                    if (composer.O || composer.L() != columnKey) {
                        c.b_2.x(columnKey, composer, columnKey, setKeyHash)
                    }
                    M.d_2.a0(setModifier, composer, columnModifier)
                    val typography = H1.a0_2.a
                    // Variant 0 takes field g of the H1.Z_2 read through composer.k for its title,
                    // while variants 1 and 2 use field h.
                    val titleStyle = (composer.k(typography) as H1.Z_2).g
                    val bold = L0.A_2.n
                    val primary = AppColors.textPrimary
                    H1.Y_2.b(
                        title, null, primary, 0L, null, bold, null, 0L, null, null, 0L, 2, false, 1, 0, null,
                        titleStyle, composer, 196608, 3120, 55258
                    )
                    // composer.V(-2140251427) is paired with the composer.p(false) after the
                    // subtitle, so the pair runs even when subtitle is null and no text is emitted
                    // between them.
                    composer.V(-2140251427)
                    val subtitleText = subtitle as String?
                    if (subtitleText != null) {
                        val secondary = AppColors.textSecondary
                        val subtitleStyle = (composer.k(typography) as H1.Z_2).k
                        H1.Y_2.b(
                            subtitleText,
                            androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, 2f, 0.0f, 0.0f, 13),
                            secondary, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null,
                            subtitleStyle, composer, 48, 3120, 55288
                        )
                    }
                    composer.p(false)
                    // This V call and the composer.p(false) after the row block bracket the row,
                    // so both run even with zero or one item.
                    composer.V(-2140230044)
                    val list = items as ArrayList<*>
                    val size = list.size
                    // M.l_2.a is compared by identity with composer.L() below, and a match forces
                    // the content to be built.
                    val empty = M.l_2.a
                    val itemActions = action as ItemActions
                    // The row is only shown when there is more than one item
                    if (size > 1) {
                        val rowArrangement = u.i_2.g(10f)
                        val rowModifier = androidx.compose.foundation.layout.a_2.l(
                            androidx.compose.foundation.layout.c_2.e(modifier, 1.0f), 0.0f, 14f, 0.0f, 0.0f, 13
                        )
                        composer.V(-2140222370)
                        // Uses or rather than ||, so composer.f is called for both list and
                        // itemActions every time, even when the first call returns true.
                        val rowChanged = composer.f(list) or composer.f(itemActions)
                        var rowContent = composer.L()
                        // A new ItemRowContent is built and handed to composer.f0 only when either
                        // check is true or composer.L() returned M.l_2.a. Otherwise the stored
                        // lambda is cast and reused.
                        if (rowChanged || rowContent === empty) {
                            rowContent = ItemRowContent(list, itemActions, state, 0)
                            composer.f0(rowContent)
                        }
                        val rowBuilder = rowContent as (Any?) -> Unit
                        composer.p(false)
                        Z2.a_2.c(
                            rowModifier, null, null, false, rowArrangement, null, null, false, rowBuilder,
                            composer, 24582, 238
                        )
                    }
                    composer.p(false)
                    // The list is emitted for any item count, including empty, with an 8f
                    // arrangement where the row used 10f.
                    val listArrangement = u.i_2.g(8f)
                    val listModifier = androidx.compose.foundation.layout.a_2.l(
                        u.w_2.b(modifier, 1.0f), 0.0f, 12f, 0.0f, 0.0f, 13
                    )
                    composer.V(-2140202737)
                    // Checked the same way as the row. focusRequester and retryAction are captured
                    // but not checked, so they stay as they were when the content was stored.
                    val listChanged = composer.f(list) or composer.f(itemActions)
                    var listContent = composer.L()
                    if (listChanged || listContent === empty) {
                        // retryAction must be an M.b0_2 here, which the variant-0 constructor
                        // guarantees through its parameter type.
                        val content = ItemColumnContent(
                            list, itemActions, focusRequester, retryAction as M.b0_2<Any?>, 0
                        )
                        composer.f0(content)
                        listContent = content
                    }
                    val listBuilder = listContent as (Any?) -> Unit
                    composer.p(false)
                    Z2.a_2.b(
                        listModifier, null, null, false, listArrangement, null, null, false, listBuilder,
                        composer, 24576, 238
                    )
                    // Two composer.p(true) calls close the column and then the box, matching the
                    // two nodes opened above.
                    composer.p(true)
                    composer.p(true)
                }
            }
            1 -> {
                val composer = p1 as M.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    val modifier = Y.l_2.a
                    val panelModifier = androidx.compose.foundation.layout.a_2.h(
                        androidx.compose.foundation.a_2.b(
                            androidx.compose.foundation.layout.c_2.q(modifier, 0.0f, 560f, 1),
                            AppColors.panelColor(),
                            AppShapes.dialogShape()
                        ),
                        24f
                    )
                    // Only one column node is opened before the row; unlike variant 0, there is no
                    // outer box.
                    val columnPolicy = u.t_2.a(u.i_2.c, Y.b_2.r, composer, 0)
                    val columnKey = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = Y.a_2.d(composer, panelModifier)
                    val constructor = x0.g_2.b
                    composer.Z()
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.i0()
                    }
                    val setMeasurePolicy = x0.g_2.f
                    M.d_2.a0(setMeasurePolicy, composer, columnPolicy)
                    val setLocals = x0.g_2.e
                    M.d_2.a0(setLocals, composer, columnLocals)
                    val setKeyHash = x0.g_2.g
                    if (composer.O || composer.L() != columnKey) {
                        c.b_2.x(columnKey, composer, columnKey, setKeyHash)
                    }
                    val setModifier = x0.g_2.d
                    M.d_2.a0(setModifier, composer, columnModifier)
                    val typography = H1.a0_2.a
                    // The title uses style field h, and the subtitle and prompt both use field k.
                    val titleStyle = (composer.k(typography) as H1.Z_2).h
                    val bold = L0.A_2.n
                    val primary = AppColors.textPrimary
                    H1.Y_2.b(
                        title, null, primary, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        titleStyle, composer, 196608, 0, 65498
                    )
                    val secondary = AppColors.textSecondary
                    val bodyStyle = (composer.k(typography) as H1.Z_2).k
                    val subtitleModifier = androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, 4f, 0.0f, 0.0f, 13)
                    // subtitle is cast to String?, which matches the String the variant-1
                    // constructor stores.
                    H1.Y_2.b(
                        subtitle as String?, subtitleModifier, secondary, 0L, null, null, null, 0L, null, null,
                        0L, 0, false, 0, 0, null, bodyStyle, composer, 48, 0, 65528
                    )
                    // The prompt text comes from c0 with a fixed int and the composer, and it is
                    // called again on every run, unlike the stored handlers.
                    val prompt = android.support.v4.media.session.b_2.c0(2131624205, composer)
                    val promptStyle = (composer.k(typography) as H1.Z_2).k
                    // spacing is passed both to the prompt's a_2.l call and to the row
                    // arrangement, so changing it affects both.
                    val spacing = 12f
                    H1.Y_2.b(
                        prompt,
                        androidx.compose.foundation.layout.a_2.l(modifier, 0.0f, spacing, 0.0f, 20f, 5),
                        secondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        promptStyle, composer, 48, 0, 65528
                    )
                    // Row of three option buttons
                    val rowPolicy = app.layout.Z_2.b(u.i_2.g(spacing), Y.b_2.p, composer, 6)
                    // The row is opened inside the still-open column with the same node sequence.
                    // It is closed by the first of the two composer.p(true) calls at the end.
                    val rowKey = composer.P
                    val rowLocals = composer.m()
                    val rowModifier = Y.a_2.d(composer, modifier)
                    composer.Z()
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.i0()
                    }
                    M.d_2.a0(setMeasurePolicy, composer, rowPolicy)
                    M.d_2.a0(setLocals, composer, rowLocals)
                    if (composer.O || composer.L() != rowKey) {
                        c.b_2.x(rowKey, composer, rowKey, setKeyHash)
                    }
                    M.d_2.a0(setModifier, composer, rowModifier)
                    val firstLabel = android.support.v4.media.session.b_2.c0(2131624206, composer)
                    composer.V(-1765727621)
                    // Each option handler is a StateAction over state, taken from composer.L() and
                    // built only when that returns M.l_2.a. With no composer.f check, the handler
                    // stored on the first run is kept even if state later refers to a different
                    // holder.
                    var firstHandler = composer.L()
                    val empty = M.l_2.a
                    val dialogState = state
                    if (firstHandler === empty) {
                        firstHandler = StateAction(12, dialogState)
                        composer.f0(firstHandler)
                    }
                    val firstCallback = firstHandler as () -> Unit
                    composer.p(false)
                    // Only the first button receives focusRequester. Its last lambda is items, and
                    // the next two buttons take action and retryAction in the same position.
                    optionButton(firstLabel, focusRequester, firstCallback, items as () -> Unit, composer, 432)
                    val secondLabel = android.support.v4.media.session.b_2.c0(2131624207, composer)
                    composer.V(-1765719269)
                    var secondHandler = composer.L()
                    if (secondHandler === empty) {
                        secondHandler = StateAction(13, dialogState)
                        composer.f0(secondHandler)
                    }
                    val secondCallback = secondHandler as () -> Unit
                    composer.p(false)
                    optionButton(secondLabel, null, secondCallback, action as () -> Unit, composer, 432)
                    val thirdLabel = android.support.v4.media.session.b_2.c0(2131624204, composer)
                    composer.V(-1765710917)
                    var thirdHandler = composer.L()
                    if (thirdHandler === empty) {
                        thirdHandler = StateAction(14, dialogState)
                        composer.f0(thirdHandler)
                    }
                    val thirdCallback = thirdHandler as () -> Unit
                    composer.p(false)
                    optionButton(thirdLabel, null, thirdCallback, retryAction as () -> Unit, composer, 432)
                    // Closes the row, then the column.
                    composer.p(true)
                    composer.p(true)
                }
            }
            else -> {
                val composer = p1 as M.q_2
                if (((p2 as Number).toInt() and 3) == 2 && composer.C()) {
                    composer.P()
                } else {
                    val modifier = Y.l_2.a
                    val dialogModifier = androidx.compose.foundation.layout.a_2.h(
                        Z2.a_2.k(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.c_2.q(modifier, 0.0f, 560f, 1),
                                AppColors.dialogColor(),
                                AppShapes.dialogShape()
                            ),
                            1f,
                            f0.v_2.c(f0.v_2.c, 0.1f),
                            AppShapes.dialogShape()
                        ),
                        28f
                    )
                    // Only one node is opened in this branch, so a single composer.p(true) closes
                    // it at the end.
                    val columnPolicy = u.t_2.a(u.i_2.c, Y.b_2.r, composer, 0)
                    val columnKey = composer.P
                    val columnLocals = composer.m()
                    val columnModifier = Y.a_2.d(composer, dialogModifier)
                    val constructor = x0.g_2.b
                    composer.Z()
                    if (composer.O) {
                        composer.l(constructor)
                    } else {
                        composer.i0()
                    }
                    M.d_2.a0(x0.g_2.f, composer, columnPolicy)
                    M.d_2.a0(x0.g_2.e, composer, columnLocals)
                    val setKeyHash = x0.g_2.g
                    if (composer.O || composer.L() != columnKey) {
                        c.b_2.x(columnKey, composer, columnKey, setKeyHash)
                    }
                    M.d_2.a0(x0.g_2.d, composer, columnModifier)
                    val typography = H1.a0_2.a
                    val titleStyle = (composer.k(typography) as H1.Z_2).h
                    val bold = L0.A_2.n
                    val primary = AppColors.textPrimary
                    H1.Y_2.b(
                        title, null, primary, 0L, null, bold, null, 0L, null, null, 0L, 2, false, 2, 0, null,
                        titleStyle, composer, 196608, 3120, 55258
                    )
                    // The u.b_2.b calls with 6f, 20f and gap sit between the title, the message
                    // and each button.
                    u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(modifier, 6f))
                    val message = android.support.v4.media.session.b_2.c0(2131624640, composer)
                    val messageStyle = (composer.k(typography) as H1.Z_2).k
                    H1.Y_2.b(
                        message, null, AppColors.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, messageStyle, composer, 0, 0, 65530
                    )
                    u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(modifier, 20f))
                    val firstLabel = android.support.v4.media.session.b_2.c0(2131624638, composer)
                    composer.V(-1127316713)
                    val firstAction = subtitle as () -> Unit
                    // The first handler is rebuilt whenever composer.f(firstAction) returns true
                    // or composer.L() gives M.l_2.a. WrappedAction gets index 0 here and 1 for the
                    // second button, and dialogState is not part of the check.
                    val firstChanged = composer.f(firstAction)
                    var firstHandler = composer.L()
                    val empty = M.l_2.a
                    val dialogState = state
                    if (firstChanged || firstHandler === empty) {
                        firstHandler = WrappedAction(firstAction, dialogState, 0)
                        composer.f0(firstHandler)
                    }
                    val firstCallback = firstHandler as () -> Unit
                    composer.p(false)
                    // The first button is the only one given true as its last argument.
                    actionButton(48, 12, firstCallback, null, composer, null, firstLabel, true)
                    // gap is reused for both spacers around the second button.
                    val gap = 8f
                    u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(modifier, gap))
                    val secondLabel = android.support.v4.media.session.b_2.c0(2131624639, composer)
                    composer.V(-1127309733)
                    val secondAction = items as () -> Unit
                    val secondChanged = composer.f(secondAction)
                    var secondHandler = composer.L()
                    if (secondChanged || secondHandler === empty) {
                        secondHandler = WrappedAction(secondAction, dialogState, 1)
                        composer.f0(secondHandler)
                    }
                    val secondCallback = secondHandler as () -> Unit
                    composer.p(false)
                    actionButton(0, 14, secondCallback, null, composer, null, secondLabel, false)
                    u.b_2.b(composer, androidx.compose.foundation.layout.c_2.g(modifier, gap))
                    val thirdLabel = android.support.v4.media.session.b_2.c0(2131624759, composer)
                    composer.V(-1127301492)
                    var thirdHandler = composer.L()
                    // The third handler, a StateCallback over retryAction, has no composer.f check
                    // and is built only when composer.L() gives M.l_2.a.
                    if (thirdHandler === empty) {
                        thirdHandler = StateCallback(18, retryAction as M.b0_2<Any?>)
                        composer.f0(thirdHandler)
                    }
                    val thirdCallback = thirdHandler as (Any?) -> Unit
                    composer.p(false)
                    val requester = focusRequester
                    // The third button takes action directly as its first callback and the stored
                    // StateCallback as its second. It is the only button in this branch given
                    // focusRequester.
                    actionButton(3456, 2, action as () -> Unit, thirdCallback, composer, requester, thirdLabel, false)
                    // A single composer.p(true) closes the dialog column.
                    composer.p(true)
                }
            }
        }
    }
}
