/*
 * Draws one of five dialog bodies into a composer, choosing the body by caseIndex and reading the
 * five untyped constructor arguments differently in each case. Every case first tests the low two
 * bits of the changed flags and skips the whole group when the composer is skipping. Otherwise it
 * opens layout nodes (box, column, row) through a create-or-reuse sequence, then emits text,
 * buttons, a text field or a lazy list into them. Callbacks and effects are cached in the
 * composer's remembered slots and rebuilt only when a compared input changed or the slot still
 * holds the empty marker. Every start group or node call is matched by an end call in the same
 * branch, including before each throw.
 */
package app.ui

import app.buttons.TextButtons
import app.compose.CompositeKeys
import app.di.ComposeNodes
import app.draw.Clip
import app.effects.RequestFocusEffect
import app.focus.FocusRequester
import app.font.FontWeight
import app.foundation.Foundation
import app.graphics.ColorValues
import app.theme.ThemeColors
import app.player.ComposeHelpers
import app.home2.HomeScreenKt
import app.home2.HomeSettingsState
import app.input.InputFields
import app.layout.Arrangement
import app.layout.BoxMeasurePolicies
import app.layout.ColumnLayout
import app.layout.RowLayouts
import app.layout.SpacerHelper
import app.lists.SelectionLambda
import app.material.Texts
import app.material.Typography
import app.material.TypographyLocal
import app.modifier.Alignments
import app.modifier.LayoutHelper
import app.modifier.ModifierMaterializer
import app.picker.ExpandedFocusEffect
import app.playlist.LazyColumnContent
import app.runtime.Composer
import app.runtime.ComposerEmpty
import app.runtime.MutableState
import app.runtime.RuntimeHelpers
import app.runtime.RuntimeMarker
import app.style.AppColors
import app.style.AppShapes
import kotlin.reflect.KFunction

/**
 * Content of several dialogs bundled into one function object; [caseIndex] selects the
 * dialog that [invoke] draws with the given composer.
 */
class DialogContentLambda(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val fourthArg: Any?,
    @JvmField val fifthArg: Any?,
    @JvmField val caseIndex: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * Lets callers of the list-picker dialog pass named arguments, and reorders them into the
     * slots that case 3 reads. For example, (label, channels, onSelect, requester, selection) is
     * stored as firstArg=label, secondArg=requester, thirdArg=selection, fourthArg=channels,
     * fifthArg=onSelect, caseIndex=3. Case 3 then casts them as String, FocusRequester,
     * MutableState, List and Function1, so changing this order without changing case 3 breaks it
     * with a ClassCastException.
     */
    constructor(
        labelText: String,
        channels: List<*>,
        onSelect: Function1<*, *>,
        focusRequester: FocusRequester,
        selection: MutableState<*>
    ) : this(labelText, focusRequester, selection, channels, onSelect, 3)

    /**
     * p1 must be a Composer and p2 a Number holding the changed flags, and every branch returns
     * Unit. The local aliases are named after one case's use only, and each branch casts them to
     * its own types, so a wrong argument type fails at the cast inside the chosen branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composableFn = LayoutHelper
        val palette = ThemeColors
        val n6 = fifthArg
        val channels = fourthArg
        val clipboard = thirdArg
        val target = secondArg
        val onCloseVal = firstArg
        val skip = ComposerEmpty
        val unit = Unit

        // Values 0 to 3 select their own branch, and any other value, such as 4 or -1, falls into
        // the checklist dialog in the else branch.
        when (caseIndex) {
            0 -> {
                // Prompt card: firstArg is a DialogPrompt, secondArg a FocusRequester, thirdArg a
                // MutableState, fourthArg a PromptViewModel and fifthArg a Function2 used by the
                // confirm action.
                val changed = p1 as Composer
                // Nothing changed since the last pass: the group can be skipped.
                val renderMode = ((p2 as Number).toInt() and 3) == 2
                // Only the low two bits are tested, so p2 = 2 or 6 allows skipping while p2 = 3 or
                // 0 always recomposes. Skipping also needs the composer itself to report that it
                // is skipping.
                if (renderMode && changed.skipping()) {
                    changed.skipToGroupEnd()
                } else {
                    // Builds the card from the root modifier with the surface color and card
                    // shape, then adds a 1f border in white at 0.1 alpha with the same shape.
                    val cardModifier = androidx.compose.foundation.layout.a_2.h(
                        Foundation.border(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.c_2.p(composableFn, 420f, 560f),
                                AppColors.surface(),
                                AppShapes.card()
                            ),
                            1f,
                            ColorValues.withAlpha(ColorValues.white, 0.1f),
                            AppShapes.card()
                        ),
                        24f
                    )
                    // The column's measure policy, key hash, local map and materialized modifier
                    // are all read before the node is opened, so they come from the parent's
                    // context.
                    val columnPolicy = ColumnLayout.columnMeasurePolicy(Arrangement.top, Alignments.start, changed, 0)
                    val columnKeyHash = changed.compoundKeyHash
                    val columnLocals = changed.currentLocalMap()
                    val columnModifier = ModifierMaterializer.materialize(changed, cardModifier)
                    val nodeFactory = ComposeNodes.nodeFactory
                    // Opens the column node. The composer creates a new node only while inserting,
                    // and reuses the existing node on later passes. The matching close is the
                    // second endReplaceGroup(true) at the end of this branch.
                    changed.startReusableNode()
                    if (changed.inserting) {
                        changed.createNode(nodeFactory)
                    } else {
                        changed.useNode()
                    }
                    val setMeasurePolicy = ComposeNodes.setMeasurePolicy
                    RuntimeHelpers.updateNode(setMeasurePolicy, changed, columnPolicy)
                    val setLocalMap = ComposeNodes.setLocalMap
                    RuntimeHelpers.updateNode(setLocalMap, changed, columnLocals)
                    val setKeyHash = ComposeNodes.setCompositeKeyHash
                    // The key hash is pushed into the node only on insertion, or when the
                    // remembered value no longer equals the current compound key hash, so an
                    // unchanged hash costs no update.
                    if (changed.inserting || changed.rememberedValue() != columnKeyHash) {
                        CompositeKeys.applyKeyHash(columnKeyHash, changed, columnKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeNodes.setModifier
                    RuntimeHelpers.updateNode(setModifier, changed, columnModifier)

                    // The prompt's subtype drives both the title and the button set below. A
                    // subtype other than ItemNotice or ItemDetail throws
                    // NoWhenBranchMatchedException.
                    val prompt = onCloseVal as DialogPrompt
                    val isNotice = prompt is ItemNotice
                    val title = when (prompt) {
                        is ItemNotice -> {
                            // Each title branch runs in its own replace group with a distinct key,
                            // so when the prompt switches between notice and detail the composer
                            // replaces the group instead of reusing the other branch's slots.
                            changed.startReplaceGroup(35624893)
                            val resolved = android.support.v4.media.session.b_2.c0(2131625047, changed)
                            changed.endReplaceGroup(false)
                            resolved
                        }
                        is ItemDetail -> {
                            changed.startReplaceGroup(35628035)
                            val resolved = android.support.v4.media.session.b_2.c0(2131625046, changed)
                            changed.endReplaceGroup(false)
                            resolved
                        }
                        else -> {
                            // Opens and closes an empty group before throwing, so the group stack
                            // stays balanced up to the point of failure.
                            changed.startReplaceGroup(35623000)
                            changed.endReplaceGroup(false)
                            throw NoWhenBranchMatchedException()
                        }
                    }

                    val typographyLocal = TypographyLocal.local
                    // Typography comes from the composer's local map, so the label style follows
                    // whatever theme is provided above this dialog.
                    val labelStyle = (changed.consume(typographyLocal) as Typography).labelLarge
                    val isDetail = prompt is ItemDetail
                    // Detail prompts take DialogActions.highlightColor for the title, and notice
                    // prompts take the accent color.
                    val titleColor = if (isDetail) DialogActions.highlightColor else AppColors.accent()
                    val bold = FontWeight.bold
                    Texts.text(
                        title, null, titleColor, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        labelStyle, changed, 196608, 0, 65498
                    )
                    // The small gap separates the type label from the prompt's own title and
                    // subtitle drawn next.
                    SpacerHelper.spacer(changed, androidx.compose.foundation.layout.c_2.g(composableFn, 6f))
                    // Title and subtitle come straight from the prompt object, so a new prompt
                    // instance with new text is drawn on the next pass that is not skipped.
                    val promptTitle = prompt.title
                    val titleStyle = (changed.consume(typographyLocal) as Typography).titleMedium
                    Texts.text(
                        promptTitle, null, AppColors.textPrimary, 0L, null, bold, null, 0L, null, null, 0L, 2, false,
                        2, 0, null, titleStyle, changed, 196608, 3120, 55258
                    )
                    val promptSubtitle = prompt.subtitle
                    val bodyStyle = (changed.consume(typographyLocal) as Typography).bodyMedium
                    Texts.text(
                        promptSubtitle, null, AppColors.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 2,
                        false, 1, 0, null, bodyStyle, changed, 0, 3120, 55290
                    )
                    // The larger gap separates the text block from the button row.
                    SpacerHelper.spacer(changed, androidx.compose.foundation.layout.c_2.g(composableFn, 18f))

                    // Row holding the two dialog buttons.
                    val rowPolicy = RowLayouts.rowMeasurePolicy(
                        Arrangement.spacedBy(10f),
                        Alignments.centerVertically,
                        changed,
                        6
                    )
                    // Uses the same node sequence as the column, but with the plain root modifier,
                    // so the row adds no size or styling of its own.
                    val rowKeyHash = changed.compoundKeyHash
                    val rowLocals = changed.currentLocalMap()
                    val rowModifier = ModifierMaterializer.materialize(changed, composableFn)
                    changed.startReusableNode()
                    if (changed.inserting) {
                        changed.createNode(nodeFactory)
                    } else {
                        changed.useNode()
                    }
                    RuntimeHelpers.updateNode(setMeasurePolicy, changed, rowPolicy)
                    RuntimeHelpers.updateNode(setLocalMap, changed, rowLocals)
                    if (changed.inserting || changed.rememberedValue() != rowKeyHash) {
                        CompositeKeys.applyKeyHash(rowKeyHash, changed, rowKeyHash, setKeyHash)
                    }
                    RuntimeHelpers.updateNode(setModifier, changed, rowModifier)

                    // These casts are needed only by the buttons, so a wrong type in the second,
                    // third or fourth argument surfaces here, after the text has already been
                    // emitted.
                    val focusRequester = target as FocusRequester
                    val viewModel = channels as PromptViewModel
                    val dialogState = clipboard as MutableState<*>
                    // In a notice, the first button is the confirm button, which takes the focus
                    // requester and key handler. The second button dismisses the prompt through
                    // the view model.
                    if (isNotice) {
                        changed.startReplaceGroup(-698962007)
                        val confirmLabel = android.support.v4.media.session.b_2.c0(2131625048, changed)
                        changed.startReplaceGroup(-1546561474)
                        // The key handler wraps dialogState with the tag 4 and is rebuilt only
                        // when dialogState changes or the slot is still empty. The detail branch
                        // uses tag 5 for the same state.
                        val stateChanged = changed.changed(dialogState)
                        var keyHandler = changed.rememberedValue()
                        if (stateChanged || keyHandler === skip) {
                            keyHandler = StateSetter(4, dialogState)
                            changed.updateRememberedValue(keyHandler)
                        }
                        val onKey = keyHandler as Function1<*, *>
                        changed.endReplaceGroup(false)
                        changed.startReplaceGroup(-1546559540)
                        // Kotlin's `or` evaluates every changed call on each pass, unlike `||`.
                        // The confirm action is rebuilt when the view model instance, the fifthArg
                        // callback or the prompt instance changes.
                        val viewModelChanged = changed.changedInstance(viewModel)
                        val onConfirm = n6 as Function2<*, *, *>
                        val confirmChanged =
                            viewModelChanged or changed.changed(onConfirm) or changed.changedInstance(prompt)
                        var confirmAction = changed.rememberedValue()
                        if (confirmChanged || confirmAction === skip) {
                            // The tag 0 is passed through to ConfirmLambda unchanged, together
                            // with the view model, the callback and the prompt captured at build
                            // time.
                            confirmAction = ConfirmLambda(viewModel, onConfirm, prompt, 0)
                            changed.updateRememberedValue(confirmAction)
                        }
                        val onClick = confirmAction as Function0<*>
                        changed.endReplaceGroup(false)
                        // Only the confirm button receives focusRequester and onKey. The cancel
                        // button below gets null for both.
                        DialogActions.actionButton(0, 8, onClick, onKey, changed, focusRequester, confirmLabel, false)
                        val cancelLabel = android.support.v4.media.session.b_2.c0(2131625045, changed)
                        changed.startReplaceGroup(-1546548768)
                        val dismissChanged = changed.changedInstance(viewModel)
                        var dismissRef = changed.rememberedValue()
                        if (dismissChanged || dismissRef === skip) {
                            // Builds a bound reference to PromptViewModel.dismiss on this
                            // viewModel. It is rebuilt only when the view model instance changes,
                            // and it is invoked through the Function0 cast at the call site.
                            dismissRef = ViewModelActionReference(
                                0, viewModel, PromptViewModel::class.java, "dismiss", "dismiss()V", 0, 1
                            )
                            changed.updateRememberedValue(dismissRef)
                        }
                        val dismiss = dismissRef as KFunction<*>
                        changed.endReplaceGroup(false)
                        DialogActions.actionButton(0, 14, dismiss as Function0<*>, null, changed, null, cancelLabel, false)
                        // Closes the notice group that was opened before the confirm label.
                        changed.endReplaceGroup(false)
                    } else {
                        // This guard repeats the subtype check for the button row, and throws
                        // after an empty group for any prompt that is neither kind.
                        if (!isDetail) {
                            changed.startReplaceGroup(-1546568886)
                            changed.endReplaceGroup(false)
                            throw NoWhenBranchMatchedException()
                        }
                        // In a detail prompt the order is reversed: the dismiss button comes first
                        // and gets the focus requester and key handler, and the action button
                        // follows.
                        changed.startReplaceGroup(-698226966)
                        val dismissLabel = android.support.v4.media.session.b_2.c0(2131625044, changed)
                        changed.startReplaceGroup(-1546530146)
                        val stateChanged = changed.changed(dialogState)
                        var keyHandler = changed.rememberedValue()
                        if (stateChanged || keyHandler === skip) {
                            keyHandler = StateSetter(5, dialogState)
                            changed.updateRememberedValue(keyHandler)
                        }
                        val onKey = keyHandler as Function1<*, *>
                        changed.endReplaceGroup(false)
                        changed.startReplaceGroup(-1546528352)
                        // The dismiss reference is rebuilt only when the view model instance
                        // changes. This slot is separate from the one in the notice branch because
                        // it sits in a different replace group.
                        val dismissChanged = changed.changedInstance(viewModel)
                        var dismissRef = changed.rememberedValue()
                        if (dismissChanged || dismissRef === skip) {
                            dismissRef = ViewModelActionReference(
                                0, viewModel, PromptViewModel::class.java, "dismiss", "dismiss()V", 0, 2
                            )
                            changed.updateRememberedValue(dismissRef)
                        }
                        val dismiss = dismissRef as KFunction<*>
                        changed.endReplaceGroup(false)
                        // Because the focusRequester is attached here, the first button in each
                        // branch is the one that can be focused through it.
                        DialogActions.actionButton(
                            0, 8, dismiss as Function0<*>, onKey, changed, focusRequester, dismissLabel, false
                        )
                        val actionLabel = android.support.v4.media.session.b_2.c0(2131625043, changed)
                        changed.startReplaceGroup(-1546520066)
                        // PromptLambda is rebuilt when either the view model or the prompt
                        // instance changes, because it captures both.
                        val actionChanged = changed.changedInstance(viewModel) or changed.changedInstance(prompt)
                        var promptAction = changed.rememberedValue()
                        if (actionChanged || promptAction === skip) {
                            promptAction = PromptLambda(viewModel, prompt, 3)
                            changed.updateRememberedValue(promptAction)
                        }
                        val onClick = promptAction as Function0<*>
                        changed.endReplaceGroup(false)
                        // The action button is the only call in this dialog that passes true as
                        // the last argument and 3072 as the first flag.
                        DialogActions.actionButton(3072, 6, onClick, null, changed, null, actionLabel, true)
                        changed.endReplaceGroup(false)
                    }
                    // The two closing calls end the row node first and then the column node, the
                    // reverse of the order they were opened in.
                    changed.endReplaceGroup(true)
                    changed.endReplaceGroup(true)
                }
                return unit
            }
            1 -> {
                // Text-entry dialog: firstArg is the title String, secondArg the current text,
                // thirdArg the change callback, and fourthArg and fifthArg the Function0 actions
                // of the two buttons.
                val changed = p1 as Composer
                val renderMode = ((p2 as Number).toInt() and 3) == 2
                if (renderMode && changed.skipping()) {
                    changed.skipToGroupEnd()
                } else {
                    // The focus requester is created once through rememberFocusRequester when the
                    // slot is empty, and read back from the slot on later passes.
                    changed.startReplaceGroup(1657804435)
                    val cached = changed.rememberedValue()
                    val focusRequester =
                        (if (cached === skip) ComposeHelpers.rememberFocusRequester(changed) else cached) as FocusRequester
                    // The effect slot is created once as a RequestFocusEffect on that requester
                    // and is never rebuilt, because no input is compared here.
                    var effect = ComposeHelpers.nextGroup(1657806395, changed, false)
                    if (effect === skip) {
                        effect = RequestFocusEffect(focusRequester, null)
                        changed.updateRememberedValue(effect)
                    }
                    val focusEffect = effect as Function2<*, *, *>
                    changed.endReplaceGroup(false)
                    // The effect is launched with unit as its key, which is the same value on
                    // every pass.
                    RuntimeHelpers.launchedEffect(focusEffect, changed, unit)
                    val root = LayoutHelper

                    // Dimmed full-screen backdrop that centers the card.
                    val scrimModifier = androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.c_2.c,
                        ColorValues.withAlpha(ColorValues.black, 0.75f),
                        palette
                    )
                    // The box centers its content, so the card below sits in the middle of the
                    // scrim.
                    val boxPolicy = BoxMeasurePolicies.boxMeasurePolicy(Alignments.center, false)
                    val boxKeyHash = changed.compoundKeyHash
                    val boxLocals = changed.currentLocalMap()
                    val boxModifier = ModifierMaterializer.materialize(changed, scrimModifier)
                    val nodeFactory = ComposeNodes.nodeFactory
                    changed.startReusableNode()
                    if (changed.inserting) {
                        changed.createNode(nodeFactory)
                    } else {
                        changed.useNode()
                    }
                    val setMeasurePolicy = ComposeNodes.setMeasurePolicy
                    RuntimeHelpers.updateNode(setMeasurePolicy, changed, boxPolicy)
                    val setLocalMap = ComposeNodes.setLocalMap
                    RuntimeHelpers.updateNode(setLocalMap, changed, boxLocals)
                    val setKeyHash = ComposeNodes.setCompositeKeyHash
                    if (changed.inserting || changed.rememberedValue() != boxKeyHash) {
                        CompositeKeys.applyKeyHash(boxKeyHash, changed, boxKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeNodes.setModifier
                    RuntimeHelpers.updateNode(setModifier, changed, boxModifier)

                    // The card is clipped to the card shape before its background and border are
                    // added, so its content cannot draw outside the rounded outline.
                    val cardModifier = androidx.compose.foundation.layout.a_2.h(
                        Foundation.border(
                            androidx.compose.foundation.a_2.b(
                                Clip.clip(
                                    androidx.compose.foundation.layout.c_2.e(
                                        androidx.compose.foundation.layout.c_2.q(root, 0f, 560f, 1),
                                        1.0f
                                    ),
                                    AppShapes.card()
                                ),
                                AppColors.surface(),
                                palette
                            ),
                            1f,
                            ColorValues.withAlpha(ColorValues.white, 0.1f),
                            AppShapes.card()
                        ),
                        24f
                    )
                    val columnPolicy = ColumnLayout.columnMeasurePolicy(Arrangement.top, Alignments.start, changed, 0)
                    val columnKeyHash = changed.compoundKeyHash
                    val columnLocals = changed.currentLocalMap()
                    val columnModifier = ModifierMaterializer.materialize(changed, cardModifier)
                    changed.startReusableNode()
                    if (changed.inserting) {
                        changed.createNode(nodeFactory)
                    } else {
                        changed.useNode()
                    }
                    RuntimeHelpers.updateNode(setMeasurePolicy, changed, columnPolicy)
                    RuntimeHelpers.updateNode(setLocalMap, changed, columnLocals)
                    if (changed.inserting || changed.rememberedValue() != columnKeyHash) {
                        CompositeKeys.applyKeyHash(columnKeyHash, changed, columnKeyHash, setKeyHash)
                    }
                    RuntimeHelpers.updateNode(setModifier, changed, columnModifier)

                    // The title is cast from firstArg and drawn bold in the primary text color.
                    val textColor = AppColors.textPrimary
                    val titleStyle = (changed.consume(TypographyLocal.local) as Typography).titleMedium
                    val bold = FontWeight.bold
                    Texts.text(
                        onCloseVal as String, null, textColor, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, titleStyle, changed, 196608, 0, 65498
                    )
                    val placeholder = android.support.v4.media.session.b_2.c0(2131624149, changed)
                    // The same focusRequester used by the effect is threaded into the field's
                    // modifier chain, next to the root-based modifier and a 14f argument.
                    val fieldModifier = androidx.compose.foundation.layout.a_2.l(
                        androidx.compose.ui.focus.a_2.b(
                            androidx.compose.foundation.layout.c_2.e(root, 1.0f),
                            focusRequester
                        ),
                        0f, 14f, 0f, 0f, 13
                    )
                    // The field shows secondArg and reports edits through thirdArg. It keeps no
                    // text of its own here, so the caller must pass the updated text back on the
                    // next pass.
                    InputFields.textField(
                        target as String, clipboard as Function1<*, *>, placeholder, fieldModifier, false, false,
                        null, null, null, null, changed, 0, 1008
                    )

                    // The button row sits below the field with a 16f argument on the root modifier
                    // and uses a start arrangement, so both buttons line up from the leading edge.
                    val buttonRowModifier = androidx.compose.foundation.layout.a_2.l(root, 0f, 16f, 0f, 0f, 13)
                    val rowPolicy = RowLayouts.rowMeasurePolicy(Arrangement.start, Alignments.centerVertically, changed, 0)
                    val rowKeyHash = changed.compoundKeyHash
                    val rowLocals = changed.currentLocalMap()
                    val rowModifier = ModifierMaterializer.materialize(changed, buttonRowModifier)
                    changed.startReusableNode()
                    if (changed.inserting) {
                        changed.createNode(nodeFactory)
                    } else {
                        changed.useNode()
                    }
                    RuntimeHelpers.updateNode(setMeasurePolicy, changed, rowPolicy)
                    RuntimeHelpers.updateNode(setLocalMap, changed, rowLocals)
                    if (changed.inserting || changed.rememberedValue() != rowKeyHash) {
                        CompositeKeys.applyKeyHash(rowKeyHash, changed, rowKeyHash, setKeyHash)
                    }
                    RuntimeHelpers.updateNode(setModifier, changed, rowModifier)
                    // fourthArg backs the first button and fifthArg the second. Both are cast to
                    // Function0 on every pass that is not skipped.
                    TextButtons.textButton(
                        android.support.v4.media.session.b_2.c0(2131624853, changed),
                        channels as Function0<*>,
                        null,
                        changed,
                        0,
                        4
                    )
                    TextButtons.textButton(
                        android.support.v4.media.session.b_2.c0(2131624759, changed),
                        n6 as Function0<*>,
                        null,
                        changed,
                        0,
                        4
                    )
                    // Called with three true flags after the box, column and row nodes were opened
                    // in this branch.
                    ComposeHelpers.endNodes(changed, true, true, true)
                }
                return unit
            }
            2 -> {
                // Settings section: firstArg is a selection callback, secondArg a
                // HomeSettingsState, thirdArg a MutableState holding a List, fourthArg a Function1
                // and fifthArg a MutableState.
                val changed = p1 as Composer
                val renderMode = ((p2 as Number).toInt() and 3) == 2
                if (renderMode && changed.skipping()) {
                    changed.skipToGroupEnd()
                } else {
                    val title = android.support.v4.media.session.b_2.c0(2131624974, changed)
                    HomeScreenKt.cardSpacing
                    // The state's value is read and cast on every non-skipped pass, so a value
                    // that is not a List fails here.
                    val value = (clipboard as MutableState<*>).value as List<*>
                    changed.startReplaceGroup(1547879697)
                    val onSelect = onCloseVal as Function1<*, *>
                    // The selection wrapper is rebuilt only when the onSelect argument changes.
                    // The tag 3 is passed through to SelectionLambda unchanged.
                    val changed2 = changed.changed(onSelect)
                    var selectHandler = changed.rememberedValue()
                    if (changed2 || selectHandler === skip) {
                        selectHandler = SelectionLambda(3, onSelect)
                        changed.updateRememberedValue(selectHandler)
                    }
                    val onItemSelect = selectHandler as Function1<*, *>
                    changed.endReplaceGroup(false)
                    changed.startReplaceGroup(1547912172)
                    val settings = target as HomeSettingsState
                    // Only the settings instance is compared. The fourthArg callback and fifthArg
                    // state captured by ToggleLambda stay as they were on the pass that built it,
                    // until settings changes.
                    val settingsChanged = changed.changedInstance(settings)
                    var toggleHandler = changed.rememberedValue()
                    if (settingsChanged || toggleHandler === skip) {
                        toggleHandler = ToggleLambda(settings, channels as Function1<*, *>, n6 as MutableState<*>, 14)
                        changed.updateRememberedValue(toggleHandler)
                    }
                    val onToggle = toggleHandler as Function1<*, *>
                    changed.endReplaceGroup(false)
                    // All of the section's drawing is delegated to GroupPrefRepository.showLabel,
                    // which receives the title, the list, both handlers and a padded root
                    // modifier.
                    GroupPrefRepository.showLabel(
                        title,
                        value,
                        onItemSelect,
                        onToggle,
                        androidx.compose.foundation.layout.a_2.l(LayoutHelper, 0f, 10f, 0f, 18f, 5),
                        changed,
                        24576
                    )
                }
                return unit
            }
            3 -> {
                // List picker, built through the secondary constructor. The card's width and
                // height come from two nested modifier calls with 520f and 460f, and the list
                // itself scrolls inside the card.
                val changed = p1 as Composer
                val renderMode = ((p2 as Number).toInt() and 3) == 2
                if (renderMode && changed.skipping()) {
                    changed.skipToGroupEnd()
                } else {
                    val cardModifier = androidx.compose.foundation.layout.a_2.h(
                        Foundation.border(
                            androidx.compose.foundation.a_2.b(
                                androidx.compose.foundation.layout.c_2.i(
                                    androidx.compose.foundation.layout.c_2.q(composableFn, 0f, 520f, 1),
                                    0f,
                                    460f,
                                    1
                                ),
                                AppColors.surface(),
                                AppShapes.card()
                            ),
                            1f,
                            ColorValues.withAlpha(ColorValues.white, 0.1f),
                            AppShapes.card()
                        ),
                        24f
                    )
                    val columnPolicy = ColumnLayout.columnMeasurePolicy(Arrangement.top, Alignments.start, changed, 0)
                    val columnKeyHash = changed.compoundKeyHash
                    val columnLocals = changed.currentLocalMap()
                    val columnModifier = ModifierMaterializer.materialize(changed, cardModifier)
                    val nodeFactory = ComposeNodes.nodeFactory
                    changed.startReusableNode()
                    if (changed.inserting) {
                        changed.createNode(nodeFactory)
                    } else {
                        changed.useNode()
                    }
                    RuntimeHelpers.updateNode(ComposeNodes.setMeasurePolicy, changed, columnPolicy)
                    RuntimeHelpers.updateNode(ComposeNodes.setLocalMap, changed, columnLocals)
                    val setKeyHash = ComposeNodes.setCompositeKeyHash
                    if (changed.inserting || changed.rememberedValue() != columnKeyHash) {
                        CompositeKeys.applyKeyHash(columnKeyHash, changed, columnKeyHash, setKeyHash)
                    }
                    RuntimeHelpers.updateNode(ComposeNodes.setModifier, changed, columnModifier)

                    // The heading comes from a resource lookup, and the firstArg label is drawn
                    // beneath it in the secondary color.
                    val heading = android.support.v4.media.session.b_2.c0(2131624289, changed)
                    val typographyLocal = TypographyLocal.local
                    val titleStyle = (changed.consume(typographyLocal) as Typography).titleMedium
                    val bold = FontWeight.bold
                    Texts.text(
                        heading, null, AppColors.textPrimary, 0L, null, bold, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, titleStyle, changed, 196608, 0, 65498
                    )
                    val labelStyle = (changed.consume(typographyLocal) as Typography).labelMedium
                    val secondaryColor = AppColors.textSecondary
                    Texts.text(
                        onCloseVal as String, null, secondaryColor, 0L, null, null, null, 0L, null, null, 0L, 2, false,
                        1, 0, null, labelStyle, changed, 0, 3120, 55290
                    )
                    SpacerHelper.spacer(changed, androidx.compose.foundation.layout.c_2.g(composableFn, 14f))
                    val spacing = Arrangement.spacedBy(8f)
                    changed.startReplaceGroup(-1159548660)
                    val list = channels as List<*>
                    // The lazy list content is rebuilt when the list or onSelect changes. The
                    // focusRequester and the selection state are captured at build time but are
                    // not compared.
                    val listChanged = changed.changed(list)
                    val onSelect = n6 as Function1<*, *>
                    val anyChanged = listChanged or changed.changed(onSelect)
                    var listContent = changed.rememberedValue()
                    if (anyChanged || listContent === skip) {
                        listContent = LazyColumnContent(
                            list,
                            target as FocusRequester,
                            onSelect,
                            clipboard as MutableState<*>,
                            0
                        )
                        changed.updateRememberedValue(listContent)
                    }
                    val content = listContent as Function1<*, *>
                    changed.endReplaceGroup(false)
                    // Items are spaced 8f apart, and all item drawing happens inside the
                    // LazyColumnContent built above.
                    Foundation.lazyColumn(null, null, null, false, spacing, null, null, false, content, changed, 24576, 239)
                    // Only the column node was opened in this branch, so a single closing call
                    // ends it.
                    changed.endReplaceGroup(true)
                }
                return unit
            }
            else -> {
                // Checklist dialog: firstArg is the heading String, secondArg the item List,
                // thirdArg an item callback, fourthArg the Set of selected items and fifthArg a
                // toggle callback.
                val changed = p1 as Composer
                val renderMode = ((p2 as Number).toInt() and 3) == 2
                if (renderMode && changed.skipping()) {
                    changed.skipToGroupEnd()
                } else {
                    changed.startReplaceGroup(329817769)
                    val cached = changed.rememberedValue()
                    val focusRequester =
                        (if (cached === skip) ComposeHelpers.rememberFocusRequester(changed) else cached) as FocusRequester
                    // The expanded flag starts as false with the structural policy and is created
                    // only when its slot is empty, so it survives recomposition.
                    var expanded = ComposeHelpers.nextGroup(329819598, changed, false)
                    if (expanded === skip) {
                        expanded = RuntimeHelpers.mutableStateOf(false, RuntimeMarker.structuralPolicy)
                        changed.updateRememberedValue(expanded)
                    }
                    val expandedState = expanded as MutableState<*>
                    changed.endReplaceGroup(false)
                    val root = LayoutHelper

                    // Dimmed full-screen backdrop that centers the card.
                    val scrimModifier = androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.c_2.c,
                        ColorValues.withAlpha(ColorValues.black, 0.72f),
                        palette
                    )
                    // Unlike the text-entry dialog, the scrim here uses 0.72 alpha.
                    val boxPolicy = BoxMeasurePolicies.boxMeasurePolicy(Alignments.center, false)
                    val boxKeyHash = changed.compoundKeyHash
                    val boxLocals = changed.currentLocalMap()
                    val boxModifier = ModifierMaterializer.materialize(changed, scrimModifier)
                    val nodeFactory = ComposeNodes.nodeFactory
                    changed.startReusableNode()
                    if (changed.inserting) {
                        changed.createNode(nodeFactory)
                    } else {
                        changed.useNode()
                    }
                    val setMeasurePolicy = ComposeNodes.setMeasurePolicy
                    RuntimeHelpers.updateNode(setMeasurePolicy, changed, boxPolicy)
                    val setLocalMap = ComposeNodes.setLocalMap
                    RuntimeHelpers.updateNode(setLocalMap, changed, boxLocals)
                    val setKeyHash = ComposeNodes.setCompositeKeyHash
                    if (changed.inserting || changed.rememberedValue() != boxKeyHash) {
                        CompositeKeys.applyKeyHash(boxKeyHash, changed, boxKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeNodes.setModifier
                    RuntimeHelpers.updateNode(setModifier, changed, boxModifier)

                    val cardModifier = androidx.compose.foundation.layout.a_2.h(
                        Foundation.border(
                            androidx.compose.foundation.a_2.b(
                                Clip.clip(
                                    androidx.compose.foundation.layout.c_2.i(
                                        androidx.compose.foundation.layout.c_2.q(root, 0f, 560f, 1),
                                        0f,
                                        620f,
                                        1
                                    ),
                                    AppShapes.card()
                                ),
                                AppColors.surface(),
                                palette
                            ),
                            1f,
                            ColorValues.withAlpha(ColorValues.white, 0.1f),
                            AppShapes.card()
                        ),
                        24f
                    )
                    val columnPolicy = ColumnLayout.columnMeasurePolicy(Arrangement.top, Alignments.start, changed, 0)
                    val columnKeyHash = changed.compoundKeyHash
                    val columnLocals = changed.currentLocalMap()
                    val columnModifier = ModifierMaterializer.materialize(changed, cardModifier)
                    changed.startReusableNode()
                    if (changed.inserting) {
                        changed.createNode(nodeFactory)
                    } else {
                        changed.useNode()
                    }
                    RuntimeHelpers.updateNode(setMeasurePolicy, changed, columnPolicy)
                    RuntimeHelpers.updateNode(setLocalMap, changed, columnLocals)
                    if (changed.inserting || changed.rememberedValue() != columnKeyHash) {
                        CompositeKeys.applyKeyHash(columnKeyHash, changed, columnKeyHash, setKeyHash)
                    }
                    RuntimeHelpers.updateNode(setModifier, changed, columnModifier)

                    val headlineStyle = (changed.consume(TypographyLocal.local) as Typography).headlineSmall
                    val bold = FontWeight.bold
                    val textColor = AppColors.textPrimary
                    // The heading takes the root modifier with a 14f argument, which is also why
                    // its flag differs from the other title calls.
                    val headingModifier = androidx.compose.foundation.layout.a_2.l(root, 0f, 0f, 0f, 14f, 7)
                    Texts.text(
                        onCloseVal as String, headingModifier, textColor, 0L, null, bold, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, headlineStyle, changed, 197040, 0, 65496
                    )
                    val spacing = Arrangement.spacedBy(6f)
                    // `or` runs all four changed calls on each pass. The content is rebuilt when
                    // the list, onSelect, the selected set or onToggle changes. The focusRequester
                    // and expandedState come from remembered slots and are not compared.
                    changed.startReplaceGroup(-455018517)
                    val list = target as List<*>
                    val listChanged = changed.changed(list)
                    val onSelect = clipboard as Function1<*, *>
                    val selectChanged = listChanged or changed.changed(onSelect)
                    val selected = channels as Set<*>
                    val selectedChanged = selectChanged or changed.changed(selected)
                    val onToggle = n6 as Function1<*, *>
                    val anyChanged = selectedChanged or changed.changed(onToggle)
                    var listContent = changed.rememberedValue()
                    if (anyChanged || listContent === skip) {
                        // ChecklistContent captures the list, both callbacks, the selected set,
                        // the focus requester, the expanded state and the tag 4.
                        listContent = ChecklistContent(list, onSelect, selected, focusRequester, onToggle, expandedState, 4)
                        changed.updateRememberedValue(listContent)
                    }
                    val content = listContent as Function1<*, *>
                    changed.endReplaceGroup(false)
                    Foundation.lazyColumn(null, null, null, false, spacing, null, null, false, content, changed, 24576, 239)
                    // Closes the column first and then the box, so the effect below is registered
                    // outside both nodes.
                    changed.endReplaceGroup(true)
                    changed.endReplaceGroup(true)
                    changed.startReplaceGroup(329879223)
                    var effect = changed.rememberedValue()
                    if (effect === skip) {
                        // The effect is created once with expandedState and the focus requester,
                        // and is not rebuilt when they change. Since both come from remembered
                        // slots, the instances it captured stay the ones in use.
                        effect = ExpandedFocusEffect(expandedState, focusRequester, null)
                        changed.updateRememberedValue(effect)
                    }
                    val focusEffect = effect as Function2<*, *, *>
                    changed.endReplaceGroup(false)
                    // The effect is launched with unit as its key, matching the text-entry
                    // dialog's focus effect.
                    RuntimeHelpers.launchedEffect(focusEffect, changed, unit)
                }
                return unit
            }
        }
    }
}
