/*
 * Renders one of five composable bodies, picked by the kind fixed at construction. Each invoke
 * receives the composer and a changed-flags integer, and the captured content supplies the
 * branch's data. Kind 0 shows SelectionDialog with content as its callback, kind 1 shows
 * ProgressText, kind 2 lays out the home style chooser, kind 3 runs a TrackedLambda, and every
 * other kind lists settings info rows from a state holder. Every branch may skip its body. Each
 * group or node a branch starts must be closed by matching end calls on the same composer, in
 * reverse order of opening.
 */
package app.ui

import android.support.v4.media.session.b_2
import app.collect.ComposeUtils
import app.collect.ComposerEmpty
import app.collect.ComposerHandle
import app.collect.EmptyMarker
import app.collect.StateHolder
import app.controls.ProgressText
import app.controls.SelectionDialog
import app.draw.Clipping
import app.focus.FocusHandle
import app.graphics.BasicShapes
import app.graphics.ColorValues
import app.home2.HomeStyleOption
import app.home2.RequestFocusEffect
import app.keys.CompositeKeys
import app.lambda.TrackedLambda
import app.layout.Arrangements
import app.layout.ColumnLayout
import app.layout.RowLayouts
import app.modifier.Alignments
import app.modifier.EmptyModifier
import app.modifier.ModifierFactory
import app.node.ComposeNodeFns
import app.player2.BooleanCallbackThunk
import app.recording.ui.LiveTvComponents
import app.settings.SettingsUiState
import app.sync.ComposeScreens
import app.text.FontWeights
import app.theme.ColorSchemes
import app.theme.ThemeColors
import app.typography.StyledText
import app.typography.TextStyles
import app.typography.TypographyLocal
import app.widgets.Borders

/**
 * content is untyped, and each branch casts it to what its kind needs, so a kind paired with the
 * wrong content fails with ClassCastException at invoke.
 */
class HomeContent(
    val kind: Int,
    val content: Any?,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as ComposerHandle
                // When the low two bits of the flags equal 2 and the composer reports skipping,
                // nothing is emitted and skipToGroupEnd keeps the earlier output; every branch
                // opens with this same test.
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // content must be a no-argument function; the remaining parameters are left
                    // null or false.
                    SelectionDialog(
                        content as () -> Any?,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        composer,
                        805306368
                    )
                }

                return Unit
            }

            1 -> {
                val composer = p1 as ComposerHandle
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // content must be an Int, which is passed with the composer to b_2.c0; that
                    // result is ProgressText's first argument, and the other arguments are left at
                    // null, zero or false.
                    ProgressText(b_2.c0(content as Int, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                }

                return Unit
            }

            2 -> {
                // Home layout chooser: heading, hint and the two style options side by side.
                val composer = p1 as ComposerHandle
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // This replace group holds three remembered slots in fixed order: the focus
                    // handle, the focus-requested flag and the focus effect. A slot still reads
                    // ComposerEmpty.empty on first composition, so each object is created once and
                    // reused on later passes.
                    composer.startReplaceGroup(1107046558)
                    val rememberedValue = composer.rememberedValue()
                    val empty = ComposerEmpty.empty
                    val focusHandle = (if (rememberedValue === empty) ComposeScreens.newFocusHandle(composer) else rememberedValue) as FocusHandle
                    // The flag starts false, and the same state object is handed to both the
                    // effect and the focus action below, so they share it.
                    var rememberedFlag = ComposeScreens.nextGroupValue(1107054403, composer, false)
                    if (rememberedFlag === empty) {
                        rememberedFlag = ComposeUtils.mutableStateOf(false, EmptyMarker.structuralPolicy)
                        composer.updateRememberedValue(rememberedFlag)
                    }
                    val focusRequested = rememberedFlag as StateHolder<*>
                    var rememberedEffect = ComposeScreens.nextGroupValue(1107056619, composer, false)
                    if (rememberedEffect === empty) {
                        rememberedEffect = RequestFocusEffect(focusRequested, focusHandle, null)
                        composer.updateRememberedValue(rememberedEffect)
                    }
                    val focusEffect = rememberedEffect as (Any?, Any?) -> Any?
                    composer.end(false)
                    // The effect is passed to launchedEffect with the constant key Unit, which
                    // never changes between recompositions.
                    ComposeUtils.launchedEffect(focusEffect, composer, Unit)
                    val centerHorizontally = Alignments.centerHorizontally
                    val base = EmptyModifier.instance
                    // This builds the card frame: the modifier is clipped to the card shape and
                    // given the surface colour. It then gets a 1-unit border in the base colour at
                    // 10% alpha around the same shape.
                    val framed = Borders.border(
                        androidx.compose.foundation.a_2.b(
                            Clipping.clip(base, ColorSchemes.cardShape()),
                            ThemeColors.surface(),
                            BasicShapes.rectangle
                        ),
                        1f,
                        ColorValues.withAlpha(ColorValues.base, 0.1f),
                        ColorSchemes.cardShape()
                    )
                    // A StateAction is remembered once around focusRequested and attached to the
                    // framed modifier, so the card's focus handling and the launched effect work
                    // on one flag.
                    composer.startReplaceGroup(1107073725)
                    var rememberedAction = composer.rememberedValue()
                    if (rememberedAction === empty) {
                        rememberedAction = StateAction(28, focusRequested)
                        composer.updateRememberedValue(rememberedAction)
                    }
                    val focusAction = rememberedAction as (Any?) -> Any?
                    composer.end(false)
                    val columnModifier = androidx.compose.foundation.layout.a_2.i(
                        androidx.compose.ui.focus.a_2.c(framed, focusAction),
                        40f,
                        32f
                    )
                    // The column stacks its children from the top and centres them horizontally.
                    val columnPolicy = ColumnLayout.measurePolicy(Arrangements.top, centerHorizontally, composer, 48)
                    val columnHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalMap()
                    val columnModifiers = ModifierFactory.materialize(composer, columnModifier)
                    val factory = ComposeNodeFns.factory
                    // The node is created on first composition and reused afterwards. Its measure
                    // policy, local map, key hash and modifier are written before any child is
                    // composed, and it stays open until a matching end(true).
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeNodeFns.setMeasurePolicy
                    ComposeUtils.updateNode(setMeasurePolicy, composer, columnPolicy)
                    val setLocalMap = ComposeNodeFns.setLocalMap
                    ComposeUtils.updateNode(setLocalMap, composer, columnLocals)
                    val setKeyHash = ComposeNodeFns.setKeyHash
                    // The key hash is written only on insertion or when it differs from the
                    // remembered value, which avoids a write on every recomposition.
                    if (composer.inserting || composer.rememberedValue() != columnHash) {
                        CompositeKeys.applyKeyHash(columnHash, composer, columnHash, setKeyHash)
                    }

                    val setModifier = ComposeNodeFns.setModifier
                    ComposeUtils.updateNode(setModifier, composer, columnModifiers)
                    val titleColor = ThemeColors.textPrimary
                    val typography = TypographyLocal.key
                    // The title uses the headline style from the current typography local, heading
                    // weight and the primary text colour.
                    val titleStyle = (composer.consume(typography) as TextStyles).headline
                    StyledText(
                        "How would you like Home to look?",
                        null,
                        titleColor,
                        0L,
                        null,
                        FontWeights.heading,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        titleStyle,
                        composer,
                        196614,
                        0,
                        65498
                    )
                    val hintColor = ThemeColors.textSecondary
                    val hintStyle = (composer.consume(typography) as TextStyles).body
                    // The hint uses the body style and the secondary colour, and it is placed
                    // between the title and the option row.
                    StyledText(
                        "You can change this any time in Settings → Home.",
                        androidx.compose.foundation.layout.a_2.l(base, 0.0f, 6f, 0.0f, 26f, 5),
                        hintColor,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        hintStyle,
                        composer,
                        54,
                        0,
                        65528
                    )
                    // The options sit in a row with 24 units between them, centred vertically.
                    // This second node is nested inside the column node still open from above.
                    val rowPolicy = RowLayouts.measurePolicy(Arrangements.spacedBy(24f), Alignments.centerVertically, composer, 6)
                    val rowHash = composer.compoundKeyHash
                    val rowLocals = composer.currentCompositionLocalMap()
                    val rowModifiers = ModifierFactory.materialize(composer, base)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }

                    ComposeUtils.updateNode(setMeasurePolicy, composer, rowPolicy)
                    ComposeUtils.updateNode(setLocalMap, composer, rowLocals)
                    if (composer.inserting || composer.rememberedValue() != rowHash) {
                        CompositeKeys.applyKeyHash(rowHash, composer, rowHash, setKeyHash)
                    }

                    ComposeUtils.updateNode(setModifier, composer, rowModifiers)
                    // Each option's callback is rebuilt when composer.changed reports a new
                    // onStyleSelected or when its slot is empty; otherwise the remembered thunk is
                    // reused. Thunks 3 and 4 wrap the same onStyleSelected.
                    composer.startReplaceGroup(1451041521)
                    val onStyleSelected = content as (Any?) -> Any?
                    val modernChanged = composer.changed(onStyleSelected)
                    var rememberedModern = composer.rememberedValue()
                    if (modernChanged || rememberedModern === empty) {
                        rememberedModern = BooleanCallbackThunk(3, onStyleSelected)
                        composer.updateRememberedValue(rememberedModern)
                    }
                    val onModern = rememberedModern as () -> Any?
                    composer.end(false)
                    // Modern is passed true and the same focusHandle the launched effect was built
                    // with, so it is the option that can take the requested focus. Classic gets
                    // false and no handle.
                    HomeStyleOption(
                        "Modern",
                        "A featured banner, full-screen artwork, wide cards and smooth motion.",
                        true,
                        focusHandle,
                        onModern,
                        composer,
                        3510
                    )
                    composer.startReplaceGroup(1451051538)
                    val classicChanged = composer.changed(onStyleSelected)
                    var rememberedClassic = composer.rememberedValue()
                    if (classicChanged || rememberedClassic === empty) {
                        rememberedClassic = BooleanCallbackThunk(4, onStyleSelected)
                        composer.updateRememberedValue(rememberedClassic)
                    }
                    val onClassic = rememberedClassic as () -> Any?
                    composer.end(false)
                    HomeStyleOption(
                        "Classic",
                        "The Tivora Home you know: posters in rows under the selected title.",
                        false,
                        null,
                        onClassic,
                        composer,
                        3510
                    )
                    // The first end(true) closes the row node and the second closes the column
                    // node, in reverse order of opening.
                    composer.end(true)
                    composer.end(true)
                }

                return Unit
            }

            // content must be a TrackedLambda, which is invoked with the composer and 0 as its
            // flags.
            3 -> {
                val composer = p1 as ComposerHandle
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    (content as TrackedLambda).invoke(composer, 0)
                }

                return Unit
            }

            else -> {
                val composer = p1 as ComposerHandle
                if (((p2 as Number).toInt() and 3) == 2 && composer.isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    // content must be a StateHolder holding a SettingsUiState, and value is read
                    // again for each row.
                    val versionLabel = b_2.c0(2131624470, composer)
                    val state = content as StateHolder<*>
                    LiveTvComponents.infoRow(
                        versionLabel,
                        (state.value as SettingsUiState).version,
                        composer,
                        0
                    )
                    LiveTvComponents.infoRow(
                        b_2.c0(2131624497, composer),
                        (state.value as SettingsUiState).device,
                        composer,
                        0
                    )
                    state.value
                    // This replace group is opened and closed on every pass, keeping the positions
                    // of the groups after it stable.
                    composer.startReplaceGroup(-66349892)
                    if (0 != 0) {
                        LiveTvComponents.infoRow(
                            b_2.c0(2131624493, composer),
                            null,
                            composer,
                            0
                        )
                    }

                    composer.end(false)
                    val source = (state.value as SettingsUiState).source
                    // The source and account rows appear only for non-null values. Each sits in
                    // its own replace group, so a row can come or go without shifting the rows
                    // after it.
                    composer.startReplaceGroup(-66345987)
                    if (source != null) {
                        LiveTvComponents.infoRow(
                            b_2.c0(2131624453, composer),
                            source,
                            composer,
                            0
                        )
                    }

                    composer.end(false)
                    val account = (state.value as SettingsUiState).account
                    composer.startReplaceGroup(-66341711)
                    if (account != null) {
                        LiveTvComponents.infoRow(
                            b_2.c0(2131624468, composer),
                            account,
                            composer,
                            0
                        )
                    }

                    composer.end(false)
                    // Counts are formatted with %,d in the default locale, so 12345 shows as
                    // 12,345 where commas group digits.
                    LiveTvComponents.infoRow(
                        b_2.c0(2131624405, composer),
                        String.format("%,d", (state.value as SettingsUiState).library.channels),
                        composer,
                        0
                    )
                    LiveTvComponents.infoRow(
                        b_2.c0(2131624500, composer),
                        String.format("%,d", (state.value as SettingsUiState).library.movies),
                        composer,
                        0
                    )
                    LiveTvComponents.infoRow(
                        b_2.c0(2131624496, composer),
                        String.format("%,d", (state.value as SettingsUiState).library.series),
                        composer,
                        0
                    )
                    LiveTvComponents.infoRow(
                        b_2.c0(2131624407, composer),
                        String.format("%,d", (state.value as SettingsUiState).library.groups),
                        composer,
                        0
                    )
                }

                return Unit
            }
        }
    }
}
