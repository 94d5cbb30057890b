/*
 * Renders the guide column inside a constraints box: a header, a timeline header, optional hint
 * and status lines, then either an error message or a box holding the channel list with its
 * overlays. State comes in through the constructor's state holders, and callbacks built here write
 * back into them or call the view model. Each callback is remembered in the composer and rebuilt
 * only when the values it is keyed on change. Group and node start and end calls must stay paired
 * on every branch, because the composer tracks its slot position by them.
 */
package app.guide

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LongState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexElement
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import app.guide.FlagSetterLambda
import app.actions.MenuAction
import app.actions.MenuItem
import app.dialog.ChannelMenuDialog
import app.dialog.favouriteKey
import app.guide.OffsetProvider
import app.menu.MenuActionHandler
import app.prompt.ConfirmDialog
import app.theme.GuideColors
import app.theme.GuideShapes
import java.util.HashMap

/**
 * Holds every state object and value the guide body reads; it is invoked as a composable lambda
 * with the constraints scope, the composer and a changed-flags integer. The textStyle scroll
 * state's value is subtracted from the time indicator's x position, so it acts as the horizontal
 * scroll offset in pixels.
 */
class ChannelListContent2(
    val uiState: MutableState<TvGuideUiState>,
    val viewModel: GuideViewModel,
    val maxHeightState: State<Dp>,
    val selectedIndexState: MutableIntState,
    val selectedState: MutableState<String?>,
    val listState: MutableIntState,
    val textStyle: ScrollState,
    val spacing: Float,
    val reorderable: Boolean,
    val title: MutableState<String?>,
    val menuIndexState: MutableIntState,
    val scrollIndexState: MutableIntState,
    val listStyle: LazyListState,
    val items: List<*>,
    val density: Density,
    val promptVisibleState: MutableState<Boolean>,
    val menuState: MutableState<Boolean>,
    val dialogState: MutableState<Boolean>,
    val recordState: MutableState<Boolean>,
    val favouriteState: MutableState<Boolean>,
    val scrollOffsetState: MutableIntState,
    val scrollMetrics: LongState,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {
    /**
     * The composer stores remembered values as Any?, so each cast below is unchecked; each cast
     * matches the type written into the same slot just before it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: BoxWithConstraintsScope,
        p2: Composer,
        p3: Int,
    ) {
        // When the bits of p3 under mask 6 are both clear, the caller has not said whether p1
        // changed, so the composer is asked and 4 (changed) or 2 (same) is merged in.
        var magnitude = p3
        if ((magnitude and 6) == 0) {
            magnitude = p3 or if (p2.changed(p1)) {
                4
            } else {
                2
            }
        }
        // Skipping needs the masked flags to equal 18 and the composer to allow skipping. For
        // example, p3 = 16 with p1 unchanged gives 16 or 2 = 18, so the scope can skip. If p1
        // changed, 16 or 4 = 20, which masks to 16, so the body runs.
        if ((magnitude and 0x13) == 18 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            p2.startReplaceGroup(1365380405)
            val maxHeight = maxHeightState.value.value
            val comparison = maxHeight.compareTo(0f)
            // Scrolling to the selection runs only once the box has a positive max height; at zero
            // height nothing inside this group is composed.
            if (comparison > 0) {
                // This reads the same maxHeightState value as maxHeight, so the row height passed
                // on equals the box's max height in dp.
                val rowHeight = maxHeightState.value.value
                val groupRows = uiState.value.groupRows
                val selectedIndex = selectedIndexState.intValue
                p2.startReplaceGroup(1365387099)
                // The selection callback is rebuilt only when uiState or the viewModel instance
                // changes. Otherwise the same FlagSetterLambda is reused, so
                // ScrollToSelectedOffset gets an identical callback across recompositions.
                val invalid = p2.changed(uiState) or p2.changedInstance(viewModel)
                var onSelect = p2.rememberedValue()
                if (invalid || onSelect === Composer.Empty) {
                    onSelect = FlagSetterLambda(15, viewModel, selectedIndexState, uiState, selectedState, false)
                    p2.updateRememberedValue(onSelect)
                }
                p2.endReplaceGroup()
                // The max height, group rows and selected index are read during composition, so a
                // change to any of these states recomposes this scope and passes the new values.
                ScrollToSelectedOffset(rowHeight, groupRows, selectedIndex, onSelect as FlagSetterLambda, p2, 0)
            }
            p2.endReplaceGroup()
            // The column modifier also depends on maxHeightState, so a new max height rebuilds it.
            val modifier =
                androidx.compose.foundation.layout.a_2.f(
                    androidx.compose.foundation.layout.c_2.b(androidx.compose.foundation.layout.c_2.k(p1.a()), 1.0f),
                    maxHeightState.value.value,
                    0f,
                )
            p2.startReplaceGroup(1365401430)
            var onPositioned = p2.rememberedValue()
            // OffsetProvider has no keys: it is created around listState on the first composition
            // and kept for as long as this part stays composed.
            if (onPositioned === Composer.Empty) {
                onPositioned = OffsetProvider(listState, 4)
                p2.updateRememberedValue(onPositioned)
            }
            p2.endReplaceGroup()
            val columnModifier = androidx.compose.ui.layout.a_2.d(modifier, onPositioned as OffsetProvider)

            // Column node
            val columnPolicy = u.t_2.a(u.i_2.c, Y.b_2.r, p2, 0)
            // The key hash, composition locals and materialized modifier are captured before the
            // node starts, because the node setters below apply them.
            val keyHash = p2.compoundKeyHash
            val localMap = p2.currentCompositionLocalMap
            val materialized = Y.a_2.d(p2, columnModifier)
            val factory = ComposeUiNode.Constructor
            p2.startReusableNode()
            // A new layout node is created only on first insertion; on recomposition the existing
            // node is reused and updated in place by the setters.
            if (p2.inserting) {
                p2.createNode(factory)
            } else {
                p2.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            M.d_2.a0(setMeasurePolicy, p2, columnPolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            M.d_2.a0(setLocals, p2, localMap)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written only when it differs from the remembered one, so it is not
            // reapplied to the node on every recomposition.
            if (p2.inserting || p2.rememberedValue() != keyHash) {
                p2.updateRememberedValue(keyHash)
                p2.apply(keyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            M.d_2.a0(setModifier, p2, materialized)

            p2.startReplaceGroup(-2111401802)
            // The header and timeline header always render, whether the list or the error view
            // follows.
            GuideHeader(uiState.value, viewModel, title.value, menuIndexState.intValue, scrollIndexState.intValue, p2, 0)
            val state = uiState.value
            TimelineHeader(state, textStyle, spacing, p2, 0)
            p2.startReplaceGroup(624626073)
            val noChannels = uiState.value.channels.isEmpty()
            if (!noChannels) {
                // The hint appears only when there is at least one channel, and its text resource
                // depends on whether reordering is enabled.
                val hint = android.support.v4.media.session.b_2.c0(if (reorderable) 2131624185 else 2131624184, p2)
                val style = (p2.consume(H1.a0_2.a) as H1.Z_2).o
                val color = GuideColors.secondaryText
                H1.Y_2.b(
                    hint, androidx.compose.foundation.layout.a_2.l(Modifier, 12f, 4f, 0.0f, 2f, 4), color, 0L, null, null,
                    null, 0L, null, null, 0L, 2, false, 1, 0, null, style, p2, 48, 3120, 55288,
                )
            }
            p2.endReplaceGroup()
            val statusMessage = uiState.value.statusMessage
            p2.startReplaceGroup(624647555)
            // The status line does not depend on errorMessage, so a status and an error can be
            // shown together.
            if (statusMessage != null) {
                val color = GuideColors.secondaryText
                val style = (p2.consume(H1.a0_2.a) as H1.Z_2).o
                H1.Y_2.b(
                    statusMessage, androidx.compose.foundation.layout.a_2.l(Modifier, 12f, 4f, 0.0f, 2f, 4), color, 0L,
                    null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, style, p2, 48, 3120, 55288,
                )
            }
            p2.endReplaceGroup()
            val errorMessage = uiState.value.errorMessage
            p2.startReplaceGroup(624661106)
            // This branch closes the error group at once, while the other branch closes it after
            // its box. Both paths therefore end the same groups before the final endNode.
            if (errorMessage == null) {
                p2.endReplaceGroup()

                // Box node holding the channel list and its overlays
                val fill = androidx.compose.foundation.layout.c_2.c
                // This box holds the channel menu, the connection prompt, the toast, the list and
                // the time indicator. Children composed later are laid over earlier ones.
                val boxPolicy = u.n_2.e(Y.b_2.g, false)
                val boxKeyHash = p2.compoundKeyHash
                val boxLocals = p2.currentCompositionLocalMap
                val boxModifier = Y.a_2.d(p2, fill)
                p2.startReusableNode()
                if (p2.inserting) {
                    p2.createNode(factory)
                } else {
                    p2.useNode()
                }
                M.d_2.a0(setMeasurePolicy, p2, boxPolicy)
                M.d_2.a0(setLocals, p2, boxLocals)
                if (p2.inserting || p2.rememberedValue() != boxKeyHash) {
                    p2.updateRememberedValue(boxKeyHash)
                    p2.apply(boxKeyHash, setKeyHash)
                }
                M.d_2.a0(setModifier, p2, boxModifier)
                val boxScope = androidx.compose.foundation.layout.b_2.a

                p2.startReplaceGroup(502465136)
                // The channel menu is shown while promptVisibleState is true, for the row at
                // focusedChannelIndex.
                val showMenu = promptVisibleState.value
                if (showMenu) {
                    val channels = uiState.value.channels
                    val row = channels.getOrNull(uiState.value.focusedChannelIndex)
                    val channel = row?.channel
                    // If the focused index has no row (out of range, or an empty list), the flag
                    // is cleared during composition. That triggers another recomposition with the
                    // menu hidden.
                    if (channel == null) {
                        promptVisibleState.value = false
                    } else {
                        // The favourite lookup uses favouriteKey(channel) and decides both the
                        // label and whether FAVOURITE or UNFAVOURITE is sent.
                        val favourite = uiState.value.favouriteKeys.contains(favouriteKey(channel))
                        val programme = uiState.value.focusedProgram
                        val programmeTitle = programme?.title
                        p2.startReplaceGroup(502486770)
                        // Entries keep a fixed order: record and record_at, then remind and
                        // reorder when they apply, then favourite, guide and logo. That gives five
                        // to seven items; a reorderable list with a focused programme that has not
                        // started yields all seven.
                        val menuItems =
                            buildList {
                                add(MenuItem("record", android.support.v4.media.session.b_2.c0(2131624212, p2), MenuAction.RECORD, false))
                                add(MenuItem("record_at", android.support.v4.media.session.b_2.c0(2131624209, p2), MenuAction.RECORD_AT, false))
                                val focused = uiState.value.focusedProgram
                                p2.startReplaceGroup(502536085)
                                if (focused != null) {
                                    // The clock is read only during composition, so a programme
                                    // that starts while the menu stays open keeps its remind entry
                                    // until the next recomposition.
                                    val now = System.currentTimeMillis()
                                    val start = focused.startTime
                                    // Reminders only for programmes that have not started yet
                                    if (start > now) {
                                        // A reminder key joins the channel id and start time with
                                        // a pipe, so channel "ch7" starting at 5000 is looked up
                                        // as "ch7|5000". When the reminder is already set, the
                                        // other label is used and the entry is marked.
                                        val reminderSet = uiState.value.reminderKeys.contains("${channel.id}|$start")
                                        val label =
                                            android.support.v4.media.session.b_2.c0(
                                                if (reminderSet) 2131624215 else 2131624213,
                                                p2,
                                            )
                                        add(MenuItem("remind", label, MenuAction.REMIND, reminderSet))
                                    }
                                }
                                p2.endReplaceGroup()
                                p2.startReplaceGroup(502566326)
                                if (reorderable) {
                                    add(MenuItem("reorder", android.support.v4.media.session.b_2.c0(2131624294, p2), MenuAction.REORDER, false))
                                }
                                p2.endReplaceGroup()
                                val favouriteLabel =
                                    android.support.v4.media.session.b_2.c0(if (favourite) 2131624177 else 2131624176, p2)
                                val favouriteAction = if (favourite) MenuAction.UNFAVOURITE else MenuAction.FAVOURITE
                                add(MenuItem("favourite", favouriteLabel, favouriteAction, favourite))
                                add(MenuItem("guide", android.support.v4.media.session.b_2.c0(2131624203, p2), MenuAction.GUIDE, false))
                                add(MenuItem("logo", android.support.v4.media.session.b_2.c0(2131624198, p2), MenuAction.LOGO, false))
                            }
                        p2.endReplaceGroup()
                        p2.startReplaceGroup(502644339)
                        // The action handler is rebuilt when the viewModel instance, the channel
                        // or uiState changes, so actions go to the channel the menu is showing.
                        val invalidHandler = p2.changedInstance(viewModel) or p2.changed(channel) or p2.changed(uiState)
                        var onAction = p2.rememberedValue()
                        if (invalidHandler || onAction === Composer.Empty) {
                            onAction =
                                MenuActionHandler(
                                    viewModel, channel, promptVisibleState, uiState, menuState, dialogState,
                                    recordState, favouriteState,
                                )
                            p2.updateRememberedValue(onAction)
                        }
                        p2.endReplaceGroup()
                        p2.startReplaceGroup(502670320)
                        var onDismiss = p2.rememberedValue()
                        // The dismiss callback has no keys; it is built once around
                        // promptVisibleState and reused.
                        if (onDismiss === Composer.Empty) {
                            onDismiss = StateResetLambda(2, promptVisibleState)
                            p2.updateRememberedValue(onDismiss)
                        }
                        p2.endReplaceGroup()
                        // programmeTitle is null when there is no focused programme, and the
                        // dialog receives it as is.
                        ChannelMenuDialog(
                            channel.name, programmeTitle, menuItems, onAction as MenuActionHandler,
                            onDismiss as StateResetLambda, p2, 24576,
                        )
                    }
                }
                p2.endReplaceGroup()
                // Both flows are collected in this scope, so a new toast or connection prompt
                // value recomposes the box.
                val toastState = collectFlowState(viewModel.toastMessage, p2)
                val prompt = collectFlowState(viewModel.connectionPrompt, p2).value
                p2.startReplaceGroup(502688916)
                // The confirm dialog shows while the latest prompt value is non-null. Its two
                // callbacks are viewModel method references, rebuilt only when the viewModel
                // instance changes.
                if (prompt != null) {
                    p2.startReplaceGroup(-809358118)
                    val invalidConfirm = p2.changedInstance(viewModel)
                    var onConfirm = p2.rememberedValue()
                    if (invalidConfirm || onConfirm === Composer.Empty) {
                        onConfirm = viewModel::confirmConnectionPrompt
                        p2.updateRememberedValue(onConfirm)
                    }
                    p2.endReplaceGroup()
                    p2.startReplaceGroup(-809355846)
                    val invalidDismiss = p2.changedInstance(viewModel)
                    var onDismissPrompt = p2.rememberedValue()
                    if (invalidDismiss || onDismissPrompt === Composer.Empty) {
                        onDismissPrompt = viewModel::dismissConnectionPrompt
                        p2.updateRememberedValue(onDismissPrompt)
                    }
                    p2.endReplaceGroup()
                    ConfirmDialog(
                        prompt.title, prompt.message, false, onConfirm as () -> Unit,
                        onDismissPrompt as () -> Unit, p2, 0, 4,
                    )
                }
                p2.endReplaceGroup()
                val toast = toastState.value
                p2.startReplaceGroup(502702268)
                // The timeout effect is rebuilt when toastState or the viewModel instance changes,
                // and it is handed the current toast value along with it.
                val invalidToast = p2.changed(toastState) or p2.changedInstance(viewModel)
                var toastEffect = p2.rememberedValue()
                if (invalidToast || toastEffect === Composer.Empty) {
                    toastEffect = MessageTimeoutEffect(viewModel, toastState, null)
                    p2.updateRememberedValue(toastEffect)
                }
                p2.endReplaceGroup()
                M.d_2.f(toastEffect as MessageTimeoutEffect, p2, toast)
                // The toast state is read again after the effect call, and this value decides
                // whether the toast is drawn.
                val visibleToast = toastState.value
                p2.startReplaceGroup(502709951)
                if (visibleToast != null) {
                    val toastColor = GuideColors.primaryText
                    val toastStyle = (p2.consume(H1.a0_2.a) as H1.Z_2).i
                    // ZIndexElement(2f) lifts the toast above the list, which is composed after it
                    // in the same box and would otherwise draw on top.
                    H1.Y_2.b(
                        visibleToast,
                        androidx.compose.foundation.layout.a_2.i(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.a_2.l(
                                    boxScope.a(Modifier, Y.b_2.h).then(ZIndexElement(2.0f)),
                                    0.0f,
                                    8f,
                                    0.0f,
                                    0.0f,
                                    13,
                                ),
                                f0.v_2.c(f0.v_2.b, 0.82f),
                                GuideShapes.toast(),
                            ),
                            20f,
                            10f,
                        ),
                        toastColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        toastStyle, p2, 0, 0, 65528,
                    )
                }
                p2.endReplaceGroup()
                val channels = uiState.value.channels
                p2.startReplaceGroup(502742816)
                // Row keys are recomputed only when the channel list changes by equality;
                // otherwise the cached key list is reused.
                val invalidKeys = p2.changed(channels)
                var rowKeys = p2.rememberedValue()
                if (invalidKeys || rowKeys === Composer.Empty) {
                    // Duplicate channel keys get a "#n" suffix so list keys stay unique
                    val seen = HashMap<String, Int>()
                    val keys =
                        uiState.value.channels.map { row ->
                            val channel = row.channel
                            var key = "${channel.sourceId}|${channel.id}"
                            // For example, rows keyed "s1|5", "s1|5" and "s1|9" become "s1|5",
                            // "s1|5#2" and "s1|9"; a third "s1|5" would become "s1|5#3".
                            val count = (seen[key] ?: 0) + 1
                            seen[key] = count
                            if (count != 1) {
                                key = "$key#$count"
                            }
                            key
                        }
                    p2.updateRememberedValue(keys)
                    rowKeys = keys
                }
                val keyList = rowKeys as List<String>
                p2.endReplaceGroup()
                val listModifier = androidx.compose.foundation.layout.c_2.c
                val contentPadding = androidx.compose.foundation.layout.a_2.c(0.0f, 16f, 7)
                p2.startReplaceGroup(502763137)
                // The list content is rebuilt when uiState, the key list, items, reorderable, the
                // scroll state or spacing changes. scrollOffsetState and dialogState are captured
                // but are not keys.
                val invalidContent =
                    p2.changed(uiState) or p2.changed(keyList) or p2.changed(items) or p2.changed(reorderable) or
                        p2.changed(textStyle) or p2.changed(spacing)
                var content = p2.rememberedValue()
                if (invalidContent || content === Composer.Empty) {
                    content =
                        ChannelListItems(
                            uiState, keyList, items, reorderable, textStyle, spacing, scrollOffsetState, dialogState,
                        )
                    p2.updateRememberedValue(content)
                }
                p2.endReplaceGroup()
                // The lazy column scrolls with listStyle as its list state, and it gets the padded
                // content built above.
                GuideLazyColumn(
                    listModifier, listStyle, contentPadding, false, null, null, null, false,
                    content as ChannelListItems, p2, 390, 248,
                )

                // Current-time indicator
                p2.startReplaceGroup(502823067)
                // The indicator is drawn only for a positive currentTime; zero or a negative value
                // draws nothing.
                if (uiState.value.currentTime > 0L) {
                    // Worked example: spacing 2 and a timeOffset of 90 give 180 dp; at density 2
                    // that is 360 px, and with the scroll state at 100 px the indicator sits at
                    // 260 px. Scrolled to 400 px, it would be at -40 and is not drawn.
                    val offset = spacing * timeOffset(uiState.value.currentTime, scrollMetrics.longValue)
                    val indicatorX = with(density) { Dp(offset).toPx() } - textStyle.value
                    val columnWidth = with(density) { ChannelColumnWidth.toPx() }
                    if (indicatorX >= 0.0f) {
                        p2.startReplaceGroup(502838050)
                        // IndicatorOffset is rebuilt when the channel column width in pixels or
                        // the indicator x changes, so both scrolling and a density change move it.
                        val invalidOffset = p2.changed(columnWidth) or p2.changed(indicatorX)
                        var offsetLambda = p2.rememberedValue()
                        if (invalidOffset || offsetLambda === Composer.Empty) {
                            offsetLambda = IndicatorOffset(columnWidth, indicatorX)
                            p2.updateRememberedValue(offsetLambda)
                        }
                        p2.endReplaceGroup()
                        // The indicator is a box drawn with the accent colour and placed by the
                        // offset callback, inside the list's box.
                        u.n_2.a(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.c_2.b(
                                    androidx.compose.foundation.layout.c_2.o(
                                        androidx.compose.foundation.layout.a_2.e(offsetLambda as IndicatorOffset),
                                        2f,
                                    ),
                                    1.0f,
                                ),
                                f0.v_2.c(GuideColors.accent(), 0.75f),
                                f0.L_2.a,
                            ),
                            p2,
                            0,
                        )
                    }
                }
                p2.endReplaceGroup()
                p2.endNode()
                p2.endReplaceGroup()
            } else {
                // Only the error message is shown, centred
                val fill = androidx.compose.foundation.layout.c_2.c
                // While errorMessage is set, only the error text goes in this box: the menu,
                // prompt, toast, list and indicator are not composed.
                val boxPolicy = u.n_2.e(Y.b_2.k, false)
                val boxKeyHash = p2.compoundKeyHash
                val boxLocals = p2.currentCompositionLocalMap
                val boxModifier = Y.a_2.d(p2, fill)
                p2.startReusableNode()
                if (p2.inserting) {
                    p2.createNode(factory)
                } else {
                    p2.useNode()
                }
                M.d_2.a0(setMeasurePolicy, p2, boxPolicy)
                M.d_2.a0(setLocals, p2, boxLocals)
                if (p2.inserting || p2.rememberedValue() != boxKeyHash) {
                    p2.updateRememberedValue(boxKeyHash)
                    p2.apply(boxKeyHash, setKeyHash)
                }
                M.d_2.a0(setModifier, p2, boxModifier)
                H1.Y_2.b(
                    errorMessage, null, GuideColors.secondaryText, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, (p2.consume(H1.a0_2.a) as H1.Z_2).j, p2, 0, 0, 65530,
                )
                p2.endNode()
                // The first end closes the error group and the second closes the header group
                // opened before GuideHeader.
                p2.endReplaceGroup()
                p2.endReplaceGroup()
            }
            // This closes the column node started before the header, and every branch above
            // reaches it.
            p2.endNode()
        }
    }
}
