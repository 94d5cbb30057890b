/*
 * Builds the guide screen's body as a column holding optional section tabs, a header, a time ruler
 * and hint and notice lines, followed by either a box showing the error text or a box holding the
 * channel action menu, connection prompt, toast, channel list and current-time line. Every pass
 * reads uiState afresh to decide which of these pieces appear. Callback objects such as
 * StateCallbacks, IntStateUpdater, MenuActionHandler, ToastEffect, GuideListContent and
 * NowLineOffset are stored through the composer and rebuilt only when the values they capture fail
 * their checks, so later passes reuse the same instances. The menu and dialog state holders passed
 * in are shared with MenuActionHandler, and the list keys built here feed GuideListContent.
 */
package app.guide2

import L.Z0_2
import actions.MenuActionHandler
import androidx.compose.foundation.layout.FillElement
import androidx.compose.ui.ZIndexElement
import common.ActionItem
import common.ActionType
import common.StateCallbacks
import components.IntStateUpdater
import dialogs.ConfirmDialog
import menu.ActionMenuSheet
import theme.TextMuted
import theme.ToastText
import theme.nowLineColor
import theme.toastShape
import util.StateLambdas

/**
 * Function object invoked with a layout scope, a composer and change flags. Its constructor values
 * are captured once and read on every invocation, so the state holders given here are the same
 * objects the created callbacks hold. For example, menuVisibleState is read here, cleared here
 * when the menu row has no channel, and also handed to MenuActionHandler and the dismiss callback.
 */
class RecordingListContent(
    val uiState: L.c0_2<GuideViewUiState>,
    val viewModel: GuideViewModel,
    val sizeState: Z0_2<R0.e_2>,
    val scrollState: L.g0_2,
    val selectedState: L.c0_2<Boolean>,
    val scrollOffsetState: L.g0_2,
    val padding: p.q0_2,
    val spacing: Float,
    val reorderEnabled: Boolean,
    val titleState: L.c0_2<String?>,
    val menuWidthState: L.g0_2,
    val menuHeightState: L.g0_2,
    val listState: v.y_2,
    val pendingItems: List<String>,
    val density: R0.b_2,
    val menuVisibleState: L.c0_2<Boolean>,
    val menuAnchorState: L.c0_2<*>,
    val menuSelectionState: L.c0_2<String?>,
    val dialogState: L.c0_2<*>,
    val dismissState: L.c0_2<Boolean>,
    val sheetOffsetState: L.g0_2,
    val clock: L.h0_2,
) : (u.r_2, L.q_2, Int) -> Unit {
    override fun invoke(scope: u.r_2, composer: L.q_2, changed: Int) {
        val dirty = if ((changed and 6) == 0) changed or (if (composer.f(scope)) 4 else 2) else changed
        // When the flag test matches and composer.C() returns true, only composer.P() runs and the
        // whole body in the else branch is skipped for this pass.
        if ((dirty and 0x13) == 18 && composer.C()) {
            composer.P()
        } else {
            composer.V(1365373973)
            val requiredHeight = sizeState.value.g
            val emptyMarker = L.l_2.a
            // The section tabs appear only when the g value of sizeState is positive, so a zero or
            // negative value hides them while the rest of the column still renders.
            if (requiredHeight.compareTo(0f) > 0) {
                val height = sizeState.value.g
                val itemCount = uiState.value.sections
                val firstVisibleIndex = scrollState.g()
                composer.V(1365380667)
                val tabsInvalid = composer.f(uiState) or composer.h(viewModel)
                var tabsCallback = composer.L()
                // A new StateCallbacks is built when the uiState or viewModel check reports true,
                // or when the stored value is still emptyMarker; otherwise the instance stored on
                // an earlier pass is reused.
                if (tabsInvalid || tabsCallback === emptyMarker) {
                    tabsCallback = StateCallbacks(15, viewModel, scrollState, uiState, selectedState, false)
                    composer.f0(tabsCallback)
                }
                val startStateIndex = tabsCallback as StateCallbacks
                composer.p(false)
                SectionTabs(height, itemCount, firstVisibleIndex, startStateIndex, composer, 0)
            }
            composer.p(false)
            val modifierCompanion = X.l_2.a
            val viewportSizePx = scope.b
            val scrollState2: Float
            // When R0.a_2.d accepts the scope's b value, that value is converted through
            // scope.a.I; otherwise positive infinity is used, so the column gets no finite figure
            // from the scope.
            if (R0.a_2.d(viewportSizePx)) {
                scrollState2 = scope.a.I(R0.a_2.h(viewportSizePx))
            } else {
                scrollState2 = Float.POSITIVE_INFINITY
            }
            val columnBase = androidx.compose.foundation.layout.a_2.e(
                androidx.compose.foundation.layout.c_2.b(androidx.compose.foundation.layout.c_2.k(scrollState2), 1.0f),
                sizeState.value.g,
                0f
            )
            composer.V(1365394998)
            var positionCallback = composer.L()
            // IntStateUpdater captures only scrollOffsetState, which never changes, so it is
            // created once, when the stored value is emptyMarker, and reused on every later pass.
            if (positionCallback === emptyMarker) {
                positionCallback = IntStateUpdater(scrollOffsetState, 2)
                composer.f0(positionCallback)
            }
            val onPositioned = positionCallback as IntStateUpdater
            composer.p(false)
            val columnModifier = androidx.compose.ui.layout.a_2.d(columnBase, onPositioned)
            val columnPolicy = u.s.a(u.h_2.c, X.b_2.r, composer, 0)
            val columnKeyHash = composer.P
            val columnLocals = composer.m()
            val columnMaterialized = X.a_2.d(composer, columnModifier)
            val nodeFactory = w0.g_2.b
            composer.Z()
            // The node is made with nodeFactory only when composer.O is true; otherwise
            // composer.i0() runs instead. The measure policy, locals and modifier are then applied
            // in that order, and the key hash is applied only when composer.O is true or the
            // stored value differs from columnKeyHash.
            if (composer.O) {
                composer.l(nodeFactory)
            } else {
                composer.i0()
            }
            val setMeasurePolicy = w0.g_2.f
            L.d_2.b0(setMeasurePolicy, composer, columnPolicy)
            val setLocals = w0.g_2.e
            L.d_2.b0(setLocals, composer, columnLocals)
            val setKeyHash = w0.g_2.g
            if (composer.O || composer.L() != columnKeyHash) {
                b4.f_2.x(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            val setModifier = w0.g_2.d
            L.d_2.b0(setModifier, composer, columnMaterialized)
            composer.V(-2111601194)
            // The title and both menu size values are read at this point, so a change to any of
            // them is picked up on the next pass.
            GuideHeader(uiState.value, viewModel, titleState.value, menuWidthState.g(), menuHeightState.g(), composer, 64)
            val state = uiState.value
            TimeRuler(state, padding, spacing, composer, 0)
            composer.V(624619641)
            val rowsEmpty = uiState.value.rows.isEmpty()
            // The hint line appears only when there are rows, and reorderEnabled chooses which of
            // its two texts is shown.
            if (!rowsEmpty) {
                val hint = j5.l_2.K(if (reorderEnabled) 2131624169 else 2131624168, composer)
                val hintStyle = composer.k(G1.a0_2.a).o
                G1.Y_2.b(
                    hint, androidx.compose.foundation.layout.a_2.k(modifierCompanion, 12f, 4f, 0.0f, 2f, 4), TextMuted,
                    0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, hintStyle, composer, 48, 3120, 55288
                )
            }
            composer.p(false)
            val notice = uiState.value.notice
            composer.V(624641123)
            // A null notice adds nothing; otherwise it is shown with the same padding, colour and
            // style as the hint line.
            if (notice != null) {
                val noticeStyle = composer.k(G1.a0_2.a).o
                G1.Y_2.b(
                    notice, androidx.compose.foundation.layout.a_2.k(modifierCompanion, 12f, 4f, 0.0f, 2f, 4), TextMuted,
                    0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, noticeStyle, composer, 48, 3120, 55288
                )
            }
            composer.p(false)
            val errorMessage = uiState.value.errorMessage
            composer.V(624654674)
            // A null errorMessage leads to the full content box; any message swaps the whole area
            // below for a box holding only that text.
            if (errorMessage == null) {
                composer.p(false)
                val fill: FillElement = androidx.compose.foundation.layout.c_2.c
                val boxPolicy = u.m_2.e(X.b_2.g, false)
                val boxKeyHash = composer.P
                val boxLocals = composer.m()
                val boxMaterialized = X.a_2.d(composer, fill)
                composer.Z()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.i0()
                }
                L.d_2.b0(setMeasurePolicy, composer, boxPolicy)
                L.d_2.b0(setLocals, composer, boxLocals)
                if (composer.O || composer.L() != boxKeyHash) {
                    b4.f_2.x(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                L.d_2.b0(setModifier, composer, boxMaterialized)
                val boxScope = androidx.compose.foundation.layout.b_2.a
                composer.V(502458704)
                // getOrNull means that an out-of-range menuRowIndex, like a row without a channel,
                // closes the menu by clearing menuVisibleState instead of throwing.
                if (menuVisibleState.value) {
                    val rows = uiState.value.rows
                    val row = rows.getOrNull(uiState.value.menuRowIndex)
                    val channel = row?.channel
                    if (channel == null) {
                        menuVisibleState.value = false
                    } else {
                        // The favourite state is found by looking up the key returned by
                        // a2.a_2.x(channel) in favouriteKeys, and it sets the label, type and flag
                        // of the favourite action.
                        val isFavourite = uiState.value.favouriteKeys.contains(a2.a_2.x(channel))
                        val programme = uiState.value.menuProgramme
                        val programmeTitle = programme?.title
                        composer.V(502480338)
                        // record and record_at always come first, then remind and reorder when
                        // their conditions hold, then favourite, guide and logo. For example, with
                        // a programme that has already started and reorder off, the sheet lists
                        // five actions: record, record_at, favourite or unfavourite, guide and
                        // logo.
                        val actions = buildList {
                            add(ActionItem("record", j5.l_2.K(2131624195, composer), ActionType.RECORD, false))
                            add(ActionItem("record_at", j5.l_2.K(2131624192, composer), ActionType.RECORD_AT, false))
                            val reminderProgramme = uiState.value.menuProgramme
                            composer.V(502529653)
                            if (reminderProgramme != null) {
                                val now = System.currentTimeMillis()
                                val startTime = reminderProgramme.startTime
                                // A reminder can only be set for a programme that has not started yet.
                                if (startTime > now) {
                                    // The reminder key joins channel id and start time with a bar,
                                    // so channel id 7 starting at 1000 is looked up as "7|1000".
                                    // hasReminder picks the label and is also stored as the item's
                                    // flag.
                                    val hasReminder = uiState.value.reminderKeys.contains("${channel.id}|$startTime")
                                    val remindLabel = j5.l_2.K(if (hasReminder) 2131624198 else 2131624196, composer)
                                    add(ActionItem("remind", remindLabel, ActionType.REMIND, hasReminder))
                                }
                            }
                            composer.p(false)
                            composer.V(502559894)
                            if (reorderEnabled) {
                                add(ActionItem("reorder", j5.l_2.K(2131624272, composer), ActionType.REORDER, false))
                            }
                            composer.p(false)
                            val favouriteLabel = j5.l_2.K(if (isFavourite) 2131624161 else 2131624160, composer)
                            val favouriteType = if (isFavourite) ActionType.UNFAVOURITE else ActionType.FAVOURITE
                            add(ActionItem("favourite", favouriteLabel, favouriteType, isFavourite))
                            add(ActionItem("guide", j5.l_2.K(2131624186, composer), ActionType.GUIDE, false))
                            add(ActionItem("logo", j5.l_2.K(2131624181, composer), ActionType.LOGO, false))
                        }
                        composer.p(false)
                        composer.V(502637907)
                        val handlerInvalid = composer.h(viewModel) or composer.f(channel) or composer.f(uiState)
                        var handler = composer.L()
                        // MenuActionHandler is rebuilt when the viewModel, channel or uiState
                        // check reports true. It receives the menu and dialog state holders that
                        // were passed into this class.
                        if (handlerInvalid || handler === emptyMarker) {
                            handler = MenuActionHandler(
                                viewModel, channel, menuVisibleState, uiState,
                                menuAnchorState, menuSelectionState, dialogState, dismissState
                            )
                            composer.f0(handler)
                        }
                        val onAction = handler as MenuActionHandler
                        var dismissCallback = A.s.h(502663888, composer, false)
                        // The dismiss callback captures only menuVisibleState, so it is created
                        // once and then reused.
                        if (dismissCallback === emptyMarker) {
                            dismissCallback = StateLambdas(29, menuVisibleState)
                            composer.f0(dismissCallback)
                        }
                        val onDismiss = dismissCallback as StateLambdas
                        composer.p(false)
                        ActionMenuSheet(channel.name, programmeTitle, actions, onAction, onDismiss, composer, 24576)
                    }
                }
                composer.p(false)
                val toastState = a2.h_2.n(viewModel.toastMessage, composer)
                val prompt = a2.h_2.n(viewModel.connectionPrompt, composer).value
                composer.V(502682484)
                // The prompt dialog appears only while connectionPrompt holds a non-null value.
                // Its confirm and dismiss actions are method references on viewModel, rebuilt only
                // when the viewModel check reports true.
                if (prompt != null) {
                    composer.V(-809364550)
                    val confirmInvalid = composer.h(viewModel)
                    var confirmCallback = composer.L()
                    if (confirmInvalid || confirmCallback === emptyMarker) {
                        confirmCallback = viewModel::confirmConnectionPrompt
                        composer.f0(confirmCallback)
                    }
                    composer.p(false)
                    val onConfirmPrompt = confirmCallback as () -> Unit
                    composer.V(-809362278)
                    val dismissInvalid = composer.h(viewModel)
                    var dismissPromptCallback = composer.L()
                    if (dismissInvalid || dismissPromptCallback === emptyMarker) {
                        dismissPromptCallback = viewModel::dismissConnectionPrompt
                        composer.f0(dismissPromptCallback)
                    }
                    composer.p(false)
                    val onDismissPrompt = dismissPromptCallback as () -> Unit
                    ConfirmDialog(prompt.title, prompt.message, false, onConfirmPrompt, onDismissPrompt, composer, 0, 4)
                }
                composer.p(false)
                val toastKey = toastState.value
                composer.V(502695836)
                val effectInvalid = composer.f(toastState) or composer.h(viewModel)
                var effect = composer.L()
                // ToastEffect is rebuilt when the toastState or viewModel check reports true, and
                // it is passed to L.d_2.f together with toastKey, the toast value read on this
                // pass.
                if (effectInvalid || effect === emptyMarker) {
                    effect = ToastEffect(viewModel, toastState, null)
                    composer.f0(effect)
                }
                val toastEffect = effect as ToastEffect
                composer.p(false)
                L.d_2.f(toastEffect, composer, toastKey)
                val toastText = toastState.value
                composer.V(502703519)
                // The toast text appears only while toastState holds non-null text.
                // ZIndexElement(2f) draws it above the list and time line that come after it in
                // the box, and its background uses 0.82 alpha.
                if (toastText != null) {
                    val toastStyle = composer.k(G1.a0_2.a).i
                    G1.Y_2.b(
                        toastText,
                        androidx.compose.foundation.layout.a_2.h(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.a_2.k(
                                    boxScope.a(modifierCompanion, X.b_2.h).i(ZIndexElement(2.0f)),
                                    0.0f, 8f, 0.0f, 0.0f, 13
                                ),
                                e0.v_2.c(e0.v_2.b, 0.82f),
                                toastShape()
                            ),
                            20f, 10f
                        ),
                        ToastText, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        toastStyle, composer, 0, 0, 65528
                    )
                }
                composer.p(false)
                val rows = uiState.value.rows
                composer.V(502736384)
                val rowsChanged = composer.f(rows)
                var keys = composer.L()
                // The keys are recomputed only when the rows check reports true or nothing is
                // stored yet. The first occurrence of a pair keeps its plain key. For example,
                // rows keyed a|1, a|1, b|2, a|1 become a|1, a|1#2, b|2, a|1#3.
                if (rowsChanged || keys === emptyMarker) {
                    // Repeated source/channel pairs get a "#n" suffix so that every list key is unique.
                    val counts = HashMap<String, Int>()
                    val list = uiState.value.rows.map { row ->
                        val channel = row.channel
                        var key = "${channel.sourceId}|${channel.id}"
                        val count = (counts[key] ?: 0) + 1
                        counts[key] = count
                        if (count != 1) {
                            key = "$key#$count"
                        }
                        key
                    }
                    composer.f0(list)
                    keys = list
                }
                val rowKeys = keys as List<String>
                composer.p(false)
                val listFill: FillElement = androidx.compose.foundation.layout.c_2.c
                val contentPadding = androidx.compose.foundation.layout.a_2.b(0.0f, 16f, 7)
                composer.V(502756705)
                val contentInvalid = composer.f(uiState) or composer.f(rowKeys) or composer.f(pendingItems) or
                    composer.g(reorderEnabled) or composer.f(padding) or composer.c(spacing)
                var content = composer.L()
                // GuideListContent is rebuilt when any of the six checked inputs changes.
                // sheetOffsetState and menuSelectionState are not checked because they are holders
                // whose identity stays the same, and they are passed through as they are.
                if (contentInvalid || content === emptyMarker) {
                    content = GuideListContent(
                        uiState, rowKeys, pendingItems, reorderEnabled, padding, spacing,
                        sheetOffsetState, menuSelectionState
                    )
                    composer.f0(content)
                }
                val listContent = content as GuideListContent
                composer.p(false)
                Z3.G.d(listFill, listState, contentPadding, false, null, null, null, false, listContent, composer, 390, 248)
                composer.V(502816635)
                // The now line needs a positive windowStart. nowOffset is spacing times the
                // minutes from windowStart to clock.g(), so a spacing of 4f and 30 minutes gives
                // 120f. leadingSafariPx is density.R of that value minus padding.a.g(). If those
                // give 240 and 300, the result is -60 and no line is drawn.
                if (uiState.value.windowStart > 0L) {
                    val nowOffset = spacing * minutesBetween(uiState.value.windowStart, clock.g())
                    val leadingSafariPx = density.R(nowOffset) - padding.a.g()
                    val sensorHeadroomPx = density.R(channelColumnWidth)
                    // The current-time marker is drawn only while it is not scrolled off to the left.
                    if (leadingSafariPx >= 0.0f) {
                        composer.V(502831618)
                        val offsetInvalid = composer.c(sensorHeadroomPx) or composer.c(leadingSafariPx)
                        var offsetCallback = composer.L()
                        // NowLineOffset is rebuilt only when either pixel value changes. The line
                        // itself is drawn in nowLineColor at 0.75 alpha.
                        if (offsetInvalid || offsetCallback === emptyMarker) {
                            offsetCallback = NowLineOffset(sensorHeadroomPx, leadingSafariPx)
                            composer.f0(offsetCallback)
                        }
                        val markerOffset = offsetCallback as NowLineOffset
                        composer.p(false)
                        u.m_2.a(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.c_2.b(
                                    androidx.compose.foundation.layout.c_2.o(
                                        androidx.compose.foundation.layout.a_2.d(markerOffset),
                                        2f
                                    ),
                                    1.0f
                                ),
                                e0.v_2.c(nowLineColor(), 0.75f),
                                e0.K_2.a
                            ),
                            composer,
                            0
                        )
                    }
                }
                A.s.r(composer, false, true, false)
            } else {
                val fill: FillElement = androidx.compose.foundation.layout.c_2.c
                val boxPolicy = u.m_2.e(X.b_2.k, false)
                val boxKeyHash = composer.P
                val boxLocals = composer.m()
                val boxMaterialized = X.a_2.d(composer, fill)
                composer.Z()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.i0()
                }
                L.d_2.b0(setMeasurePolicy, composer, boxPolicy)
                L.d_2.b0(setLocals, composer, boxLocals)
                if (composer.O || composer.L() != boxKeyHash) {
                    b4.f_2.x(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                L.d_2.b0(setModifier, composer, boxMaterialized)
                G1.Y_2.b(
                    errorMessage, null, TextMuted, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    composer.k(G1.a0_2.a).j, composer, 0, 0, 65530
                )
                A.s.r(composer, true, false, false)
            }
            composer.p(true)
        }
    }
}
