/*
 * Draws one row of a Compose lazy list for each call, and the row's look depends on kind: catch-up
 * channels, catch-up groups, EPG programs, favorite tiles with move buttons, search results,
 * episode tags, language choices or playlist cards. Each constructor puts its arguments into the
 * same three untyped fields, and invoke casts them back for the chosen branch, so a constructor
 * and its branch must agree on what each field holds. Every branch merges the caller's change bits
 * for the receiver and index and may skip. Otherwise it reads items[index] and remembers click or
 * focus handlers keyed on that item. In most branches only row 0 receives the focus requester.
 */
package app.catchup

import app.actions.BoundAction
import app.catalog.Channel
import app.catalog.EpgProgram
import app.catalog.Episode
import app.channels.SelectAction
import app.common.ComposeOutlines
import app.core.AppLanguage
import app.draw.Clipping
import app.favorites.MoveAction
import app.focus.FocusRequester
import app.focusable.FocusInteractions
import app.font.TextWeight
import app.graphics.BasicShapes
import app.graphics.ColorValues
import app.interaction.MutableInteractionSource
import app.layout.Arrangements
import app.layout.BoxMeasurePolicies
import app.layout.ColumnLayout
import app.layout.RowLayouts
import app.layout.RowScopeModifiers
import app.material.AppTypography
import app.material.TextComponents
import app.material.TypographyLocals
import app.node.NodeSetters
import app.player.ComposeHelpers
import app.player.ui.EventCard
import app.player.ui.PlaylistChannels
import app.playlist2.SearchResultAction
import app.playlist2.SearchResultItem
import app.runtime.ComposerConstants
import app.runtime.MutableState
import app.runtime.RuntimeComposer
import app.runtime.RuntimeHelpers
import app.runtime.RuntimeText
import app.series.EpisodeAction
import app.series.EpisodeFocusEffect
import app.settings.EditDialogsHelper
import app.sync.AppHelpers
import app.sync2.FavoriteItem
import app.text.StringUtils
import app.theme.ThemeColors
import app.theme.ThemeShapes
import app.ui.Alignments
import app.ui.EmptyModifier
import app.ui.LayoutHelper
import app.ui.Modifier
import app.ui.screens.ScreenComponents
import app.ui.util.RecordingDialogsKt
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Lambda

/**
 * Item content lambda. Fields are untyped because each constructor stores different types;
 * [kind] selects which row is drawn.
 */
class ItemContentLambda :
    Lambda<Unit>,
    Function4<androidx.compose.foundation.lazy.a_2, Int, RuntimeComposer, Int, Unit> {
    /**
     * Selects the branch in invoke: 0 channel, 1 group, 2 EPG program, 3 favorite, 4 search
     * result, 5 episode, 6 language. Any other value, including negatives, falls through to the
     * playlist-card branch.
     */
    @JvmField
    val kind: Int

    /**
     * Read by position: each branch casts items[index] to the type it expects. An index out of
     * range or an element of another type throws. Kind 3 also casts the list itself to ArrayList.
     */
    @JvmField
    val items: List<*>

    /**
     * Usually a one-argument handler, but kind 4 casts it to a two-argument function and kind 6
     * stores a MutableState holding the selected language tag here. The modifier field mostly
     * holds the FocusRequester, but for kind 2 it holds the date format. The selection field holds
     * something different in each branch: a selected id, group, time format, second move handler,
     * MutableState, focused tag or playlist id.
     */
    @JvmField
    val onClick: Any?

    @JvmField
    val modifier: Any?

    @JvmField
    val selection: Any?

    constructor(onClick: (Any?) -> Unit, selection: MutableState, focusRequester: FocusRequester, items: List<*>) : super(4) {
        // Kind 5 (episodes): the parameter order differs from the other constructors. selection
        // must be the MutableState handed to EpisodeFocusEffect, and the focus requester is
        // attached only to row 0.
        kind = 5
        this.items = items
        this.modifier = focusRequester
        this.onClick = onClick
        this.selection = selection
    }

    /**
     * Kind 0 (catch-up channels): selectedId is compared with each channel's id to decide which
     * name is drawn with the emphasized weight.
     */
    constructor(items: List<*>, onClick: (Any?) -> Unit, focusRequester: FocusRequester, selectedId: String?) : super(4) {
        kind = 0
        this.items = items
        this.onClick = onClick
        this.modifier = focusRequester
        this.selection = selectedId
    }

    /**
     * Kind 1 (catch-up groups): selectedGroup is compared with each row's group by ==, so
     * CatchupGroup equality decides the highlighted row.
     */
    constructor(items: List<*>, selectedGroup: CatchupGroup?, onClick: (Any?) -> Unit, focusRequester: FocusRequester) : super(4) {
        kind = 1
        this.items = items
        this.selection = selectedGroup
        this.onClick = onClick
        this.modifier = focusRequester
    }

    /**
     * Caller-chosen kind, with no check that the arguments fit it. Kind 6 needs a MutableState in
     * onClick and a tag String in selection, and the playlist branch needs a Long or null in
     * selection. A mismatch only fails as a ClassCastException when the row is drawn.
     */
    constructor(items: List<*>, selection: Any?, focusRequester: FocusRequester?, onClick: Any?, kind: Int) : super(4) {
        this.kind = kind
        this.items = items
        this.selection = selection
        this.modifier = focusRequester
        this.onClick = onClick
    }

    /**
     * Kind 2 (EPG programs): the date format goes into modifier and the time format into
     * selection. Invoke passes them to showEpgProgram in that same order, so swapping the
     * arguments here swaps them there.
     */
    constructor(items: List<*>, dateFormat: SimpleDateFormat, timeFormat: SimpleDateFormat, onClick: (Any?) -> Unit) : super(4) {
        kind = 2
        this.items = items
        this.modifier = dateFormat
        this.selection = timeFormat
        this.onClick = onClick
    }

    /**
     * Same as the constructor above, but onClick must be a Function. Kind 3 expects selection to
     * be the second move handler, and a null focus requester is tolerated there.
     */
    constructor(items: List<*>, onClick: Function<*>, selection: Any?, focusRequester: FocusRequester?, kind: Int) : super(4) {
        this.kind = kind
        this.items = items
        this.onClick = onClick
        this.selection = selection
        this.modifier = focusRequester
    }

    /**
     * Called by the lazy list once per visible index. All output is produced through the composer,
     * so the start and end calls for groups and nodes in each branch must stay balanced and in the
     * same order on every pass.
     */
    override fun invoke(
        `$this$items`: androidx.compose.foundation.lazy.a_2,
        index: Int,
        `$composer`: RuntimeComposer,
        `$changed`: Int,
    ) {
        when (kind) {
            0 -> {
                var dirty: Int
                dirty = `$changed`
                // Change bits follow the Compose convention: 2 or 4 in the low bits mean the
                // receiver is known unchanged or changed, and 16 or 32 mean the same for index.
                // The composer is asked only when the caller left those bits at 0.
                if ((`$changed` and 6) == 0) {
                    dirty = dirty or (if (`$composer`.changed(`$this$items`)) 4 else 2)
                }
                if ((`$changed` and 48) == 0) {
                    dirty = dirty or (if (`$composer`.changedInt(index)) 32 else 16)
                }
                // Skips only if dirty masked with 147 equals 146: both "unchanged" bits (2, 16)
                // and bit 128 set, bit 1 clear. Bit 128 can only come from $changed. Worked case:
                // $changed 0 with both arguments unchanged gives dirty 18, and 18 and 147 is 18,
                // not 146, so the row recomposes. With $changed 146 both queries are skipped and
                // the row is skipped if the composer allows it.
                if ((dirty and 147) == 146 && `$composer`.skipping) {
                    `$composer`.skipToGroupEnding()
                } else {
                    val channel = items[index] as Channel
                    `$composer`.startReplaceGroup(-723291615)
                    `$composer`.startReplaceGroup(1777781934)
                    // The interaction source is reused from the slot table when present, so focus
                    // state survives recomposition.
                    val rememberedSource = `$composer`.rememberedValue()
                    val empty = ComposerConstants.EMPTY
                    val interactionSource =
                        (if (rememberedSource === empty) ComposeOutlines.newInteractionSource(`$composer`) else rememberedSource) as MutableInteractionSource
                    `$composer`.end(false)
                    // focused is observable state. isFocused is a snapshot used as the effect key
                    // and restart key.
                    val focused = FocusInteractions.collectIsFocused(interactionSource, `$composer`, 6)
                    val isFocused = focused.value as Boolean
                    // Reports whether isFocused differs from the stored value. The group it opens
                    // is closed right after the effect is remembered.
                    val focusChanged = ComposeHelpers.startGroupChanged(isFocused, `$composer`, 1777786767, focused)
                    val clickHandler = onClick as (Any?) -> Unit
                    val effectKeysChanged = focusChanged or `$composer`.changed(clickHandler) or `$composer`.changed(channel)
                    var effect = `$composer`.rememberedValue()
                    // The focus effect is rebuilt when focus, handler or channel changes, or when
                    // nothing has been stored yet.
                    if (effectKeysChanged || effect === empty) {
                        effect = CatchupChannelFocusEffect(clickHandler, channel, focused, null)
                        `$composer`.updateRememberedValue(effect)
                    }
                    val focusEffect = effect as (Any?, Any?) -> Any?
                    `$composer`.end(false)
                    // Keyed on isFocused, so the effect restarts each time the row gains or loses
                    // focus.
                    RuntimeHelpers.launchEffect(focusEffect, `$composer`, isFocused)
                    val emptyModifier = EmptyModifier.instance
                    val fillWidth = androidx.compose.foundation.layout.c_2.e(emptyModifier, 1.0F)
                    // Only row 0 is tied to the FocusRequester, so the screen can move focus to
                    // the top of the list. modifier must then actually hold a FocusRequester.
                    val focusModifier = RecordingDialogsKt.focusHighlight(
                        if (index == 0) androidx.compose.ui.focus.a_2.b(fillWidth, modifier as FocusRequester) else fillWidth,
                    )
                    `$composer`.startReplaceGroup(1777797836)
                    val clickKeysChanged = `$composer`.changed(clickHandler) or `$composer`.changed(channel)
                    var click = `$composer`.rememberedValue()
                    // Keeps the same click instance while handler and channel are unchanged, which
                    // avoids needless recomposition of the clickable.
                    if (clickKeysChanged || click === empty) {
                        click = SelectAction(clickHandler, channel, 2)
                        `$composer`.updateRememberedValue(click)
                    }
                    val clickAction = click as () -> Unit
                    `$composer`.end(false)
                    // The background turns the accent color at 22% alpha while focused and
                    // transparent otherwise, shaped by the item shape.
                    val rowModifier = androidx.compose.foundation.layout.a_2.i(
                        androidx.compose.foundation.a_2.b(
                            androidx.compose.foundation.a_2.e(focusModifier, interactionSource, null, false, clickAction, 28),
                            if (focused.value as Boolean) ColorValues.withAlpha(ThemeColors.accent(), 0.22F) else ColorValues.transparent,
                            ThemeShapes.itemShape(),
                        ),
                        20F,
                        10F,
                    )
                    val centerVertically = Alignments.centerVertically
                    val rowMeasure = RowLayouts.rowMeasurePolicy(Arrangements.start, centerVertically, `$composer`, 48)
                    val rowPreviousCompositeKeyHash = `$composer`.compositionId
                    val rowCompositionLocalMap = `$composer`.currentCompositionLocalMap()
                    val rowMeasurePolicyModifier = LayoutHelper.materialize(`$composer`, rowModifier)
                    val nodeFactory = NodeSetters.nodeFactory
                    // The row node is created on first insertion and reused afterwards. Measure
                    // policy, composition locals, key hash and modifier are then pushed in that
                    // order.
                    `$composer`.startNode()
                    if (`$composer`.inserting) {
                        `$composer`.createNode(nodeFactory)
                    } else {
                        `$composer`.useNode()
                    }
                    val setMeasurePolicy = NodeSetters.setMeasurePolicy
                    RuntimeHelpers.applyUpdate(setMeasurePolicy, `$composer`, rowMeasure)
                    val setCompositionLocals = NodeSetters.setCompositionLocals
                    RuntimeHelpers.applyUpdate(setCompositionLocals, `$composer`, rowCompositionLocalMap)
                    val setCompositeKeyHash = NodeSetters.setCompositeKeyHash
                    // The composite key hash is written only when inserting or when the stored
                    // value differs from the current one.
                    if (`$composer`.inserting || `$composer`.rememberedValue() != rowPreviousCompositeKeyHash) {
                        ComposeOutlines.updateCompositeKeyHash(rowPreviousCompositeKeyHash, `$composer`, rowPreviousCompositeKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = NodeSetters.setModifier
                    RuntimeHelpers.applyUpdate(setModifier, `$composer`, rowMeasurePolicyModifier)
                    // The logo box is clipped to the logo shape over a white background at 8%
                    // alpha.
                    val logoModifier = androidx.compose.foundation.a_2.b(
                        Clipping.clip(androidx.compose.foundation.layout.c_2.l(emptyModifier, 36F), ThemeShapes.logoShape()),
                        ColorValues.withAlpha(ColorValues.white, 0.08F),
                        BasicShapes.rectangle,
                    )
                    val boxMeasure = BoxMeasurePolicies.boxMeasurePolicy(Alignments.center, false)
                    val boxPreviousCompositeKeyHash = `$composer`.compositionId
                    val boxCompositionLocalMap = `$composer`.currentCompositionLocalMap()
                    val boxMeasurePolicyModifier = LayoutHelper.materialize(`$composer`, logoModifier)
                    `$composer`.startNode()
                    if (`$composer`.inserting) {
                        `$composer`.createNode(nodeFactory)
                    } else {
                        `$composer`.useNode()
                    }
                    RuntimeHelpers.applyUpdate(setMeasurePolicy, `$composer`, boxMeasure)
                    RuntimeHelpers.applyUpdate(setCompositionLocals, `$composer`, boxCompositionLocalMap)
                    if (`$composer`.inserting || `$composer`.rememberedValue() != boxPreviousCompositeKeyHash) {
                        ComposeOutlines.updateCompositeKeyHash(boxPreviousCompositeKeyHash, `$composer`, boxPreviousCompositeKeyHash, setCompositeKeyHash)
                    }
                    RuntimeHelpers.applyUpdate(setModifier, `$composer`, boxMeasurePolicyModifier)
                    val logo = channel.logo
                    val logoPadding = androidx.compose.foundation.layout.a_2.h(androidx.compose.foundation.layout.c_2.c, 4F)
                    // The logo slot gets the channel logo plus its category and name.
                    ScreenComponents.labeledField(logo, channel.categoryName, channel.name, logoPadding, null, `$composer`, 3072, 16)
                    // end(true) closes the logo box node opened above.
                    `$composer`.end(true)
                    val colModifier = androidx.compose.foundation.layout.a_2.l(emptyModifier, 12F, 0.0F, 0.0F, 0.0F, 14)
                    val colMeasure = ColumnLayout.columnMeasurePolicy(Arrangements.top, Alignments.start, `$composer`, 0)
                    val colPreviousCompositeKeyHash = `$composer`.compositionId
                    val colCompositionLocalMap = `$composer`.currentCompositionLocalMap()
                    val colMeasurePolicyModifier = LayoutHelper.materialize(`$composer`, colModifier)
                    `$composer`.startNode()
                    if (`$composer`.inserting) {
                        `$composer`.createNode(nodeFactory)
                    } else {
                        `$composer`.useNode()
                    }
                    RuntimeHelpers.applyUpdate(setMeasurePolicy, `$composer`, colMeasure)
                    RuntimeHelpers.applyUpdate(setCompositionLocals, `$composer`, colCompositionLocalMap)
                    if (`$composer`.inserting || `$composer`.rememberedValue() != colPreviousCompositeKeyHash) {
                        ComposeOutlines.updateCompositeKeyHash(colPreviousCompositeKeyHash, `$composer`, colPreviousCompositeKeyHash, setCompositeKeyHash)
                    }
                    RuntimeHelpers.applyUpdate(setModifier, `$composer`, colMeasurePolicyModifier)
                    val titleColor = ThemeColors.textPrimary
                    // A null selectedId emphasizes only channels whose id is also null.
                    val selectedId = selection as String?
                    val fontWeight = if (channel.id == selectedId) TextWeight.emphasized else TextWeight.regular
                    TextComponents.text(channel.name, null, titleColor, 0L, null, fontWeight, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, `$composer`, 0, 3120, 120794)
                    // The second line joins durationDays with the fixed text " days of
                    // recordings", in the small typography style.
                    TextComponents.text(
                        ComposeHelpers.buildNumberText(StringBuilder(), channel.durationDays, " days of recordings"),
                        null, ThemeColors.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (`$composer`.consume(TypographyLocals.localTypography) as AppTypography).smallStyle,
                        `$composer`, 0, 0, 65530,
                    )
                    // Must close what is still open here: the column node, the row node and the
                    // outer replace group.
                    ComposeHelpers.endGroups(`$composer`, true, true, false)
                }
            }

            // Same change-bit merge and skip check as kind 0.
            1 -> {
                var dirty: Int
                dirty = `$changed`
                if ((`$changed` and 6) == 0) {
                    dirty = dirty or (if (`$composer`.changed(`$this$items`)) 4 else 2)
                }
                if ((`$changed` and 48) == 0) {
                    dirty = dirty or (if (`$composer`.changedInt(index)) 32 else 16)
                }
                if ((dirty and 147) == 146 && `$composer`.skipping) {
                    `$composer`.skipToGroupEnding()
                } else {
                    val group = items[index] as CatchupGroup
                    `$composer`.startReplaceGroup(1564587298)
                    `$composer`.startReplaceGroup(-919362037)
                    val rememberedSource = `$composer`.rememberedValue()
                    val empty = ComposerConstants.EMPTY
                    val interactionSource =
                        (if (rememberedSource === empty) ComposeOutlines.newInteractionSource(`$composer`) else rememberedSource) as MutableInteractionSource
                    `$composer`.end(false)
                    val focused = FocusInteractions.collectIsFocused(interactionSource, `$composer`, 6)
                    // Uses equality with the selected group, so a null selection matches no
                    // non-null group.
                    val selected = group == selection as CatchupGroup?
                    val emptyModifier = EmptyModifier.instance
                    var focusOn = androidx.compose.foundation.layout.c_2.e(emptyModifier, 1.0F)
                    // Only the first group row is tied to the focus requester.
                    if (index == 0) {
                        focusOn = androidx.compose.ui.focus.a_2.b(focusOn, modifier as FocusRequester)
                    }
                    `$composer`.startReplaceGroup(-919345639)
                    val clickHandler = onClick as (Any?) -> Unit
                    val clickKeysChanged = `$composer`.changed(clickHandler) or `$composer`.changed(group)
                    var click = `$composer`.rememberedValue()
                    if (clickKeysChanged || click === empty) {
                        // Remembered click bound to this group, rebuilt only when the handler or
                        // the group changes.
                        click = BoundAction(clickHandler, group, 4)
                        `$composer`.updateRememberedValue(click)
                    }
                    val clickAction = click as () -> Unit
                    `$composer`.end(false)
                    val rowModifier = androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.a_2.e(focusOn, interactionSource, null, false, clickAction, 28),
                        if (focused.value as Boolean) ColorValues.withAlpha(ThemeColors.accent(), 0.22F) else ColorValues.transparent,
                        ThemeShapes.itemShape(),
                    )
                    // Indented groups use 34 instead of 20 as the first padding value, with 12
                    // vertically and 20 as the third value.
                    val topStartPx = if (group.indented) 34F else 20F
                    val verticalPx = 12F
                    val themed = androidx.compose.foundation.layout.a_2.k(rowModifier, topStartPx, verticalPx, 20F, verticalPx)
                    val centerVertically = Alignments.centerVertically
                    val rowMeasure = RowLayouts.rowMeasurePolicy(Arrangements.start, centerVertically, `$composer`, 48)
                    val rowPreviousCompositeKeyHash = `$composer`.compositionId
                    val rowCompositionLocalMap = `$composer`.currentCompositionLocalMap()
                    val rowMeasurePolicyModifier = LayoutHelper.materialize(`$composer`, themed)
                    val nodeFactory = NodeSetters.nodeFactory
                    `$composer`.startNode()
                    if (`$composer`.inserting) {
                        `$composer`.createNode(nodeFactory)
                    } else {
                        `$composer`.useNode()
                    }
                    RuntimeHelpers.applyUpdate(NodeSetters.setMeasurePolicy, `$composer`, rowMeasure)
                    RuntimeHelpers.applyUpdate(NodeSetters.setCompositionLocals, `$composer`, rowCompositionLocalMap)
                    val setCompositeKeyHash = NodeSetters.setCompositeKeyHash
                    if (`$composer`.inserting || `$composer`.rememberedValue() != rowPreviousCompositeKeyHash) {
                        ComposeOutlines.updateCompositeKeyHash(rowPreviousCompositeKeyHash, `$composer`, rowPreviousCompositeKeyHash, setCompositeKeyHash)
                    }
                    RuntimeHelpers.applyUpdate(NodeSetters.setModifier, `$composer`, rowMeasurePolicyModifier)
                    val base = group.name
                    val expandable = group.expandable
                    // Expandable groups get an arrow prefix: an expanded "News" reads "▾  News", a
                    // collapsed one "▸  News". Other groups show the bare name.
                    val text = if (expandable) RuntimeText.concat(if (group.expanded) "▾" else "▸", "  ", base) else base
                    // Expandable rows are always emphasized in the primary color. A selected leaf
                    // gets the accent color and emphasis, and an unselected leaf stays regular.
                    val color = if (selected && !expandable) ThemeColors.accent() else ThemeColors.textPrimary
                    val weight = if (!expandable && !selected) TextWeight.regular else TextWeight.emphasized
                    TextComponents.text(text, RowScopeModifiers.weight(emptyModifier, 1.0F), color, 0L, null, weight, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, `$composer`, 0, 3120, 120792)
                    // Count shown as a plain number in the small style, to the right of the name,
                    // which takes the remaining width.
                    val countText = group.channelCount.toString()
                    val countColor = ThemeColors.textSecondary
                    val countStyle = (`$composer`.consume(TypographyLocals.localTypography) as AppTypography).smallStyle
                    TextComponents.text(countText, androidx.compose.foundation.layout.a_2.l(emptyModifier, 8F, 0.0F, 0.0F, 0.0F, 14), countColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, countStyle, `$composer`, 48, 0, 65528)
                    // end(true) closes the row node, and end(false) closes the outer replace
                    // group.
                    `$composer`.end(true)
                    `$composer`.end(false)
                }
            }

            // Same change-bit merge and skip check as kind 0.
            2 -> {
                var dirty: Int
                dirty = `$changed`
                if ((`$changed` and 6) == 0) {
                    dirty = dirty or (if (`$composer`.changed(`$this$items`)) 4 else 2)
                }
                if ((`$changed` and 48) == 0) {
                    dirty = dirty or (if (`$composer`.changedInt(index)) 32 else 16)
                }
                if ((dirty and 147) == 146 && `$composer`.skipping) {
                    `$composer`.skipToGroupEnding()
                } else {
                    val epg = items[index] as EpgProgram
                    `$composer`.startReplaceGroup(670592585)
                    val clickHandler = onClick as (Any?) -> Unit
                    // All drawing is left to showEpgProgram. modifier and selection must both be
                    // SimpleDateFormat, passed as date format then time format.
                    RecordingDialogsKt.showEpgProgram(epg, modifier as SimpleDateFormat, selection as SimpleDateFormat, clickHandler, `$composer`, 0)
                    `$composer`.end(false)
                }
            }

            // Same change-bit merge and skip check as kind 0.
            3 -> {
                var dirty: Int
                dirty = `$changed`
                if ((`$changed` and 6) == 0) {
                    dirty = dirty or (if (`$composer`.changed(`$this$items`)) 4 else 2)
                }
                if ((`$changed` and 48) == 0) {
                    dirty = dirty or (if (`$composer`.changedInt(index)) 32 else 16)
                }
                if ((dirty and 147) == 146 && `$composer`.skipping) {
                    `$composer`.skipToGroupEnding()
                } else {
                    // Requires items to be an ArrayList, not just any List.
                    val item = (items as ArrayList<*>)[index] as FavoriteItem
                    `$composer`.startReplaceGroup(303960970)
                    `$composer`.startReplaceGroup(563996550)
                    val prevHandler = onClick as (Any?) -> Unit
                    val prevKeysChanged = `$composer`.changed(prevHandler) or `$composer`.changed(item)
                    var prev = `$composer`.rememberedValue()
                    val empty = ComposerConstants.EMPTY
                    if (prevKeysChanged || prev === empty) {
                        // The previous-direction action wraps onClick, and the next-direction
                        // action below wraps the handler stored in selection. Each is rebuilt only
                        // when its handler or the item changes.
                        prev = MoveAction(prevHandler, item, 0)
                        `$composer`.updateRememberedValue(prev)
                    }
                    val movePrev = prev as () -> Unit
                    `$composer`.end(false)
                    `$composer`.startReplaceGroup(563998219)
                    // selection holds the second handler in this branch, not a selected value.
                    val nextHandler = selection as (Any?) -> Unit
                    val nextKeysChanged = `$composer`.changed(nextHandler) or `$composer`.changed(item)
                    var next = `$composer`.rememberedValue()
                    if (nextKeysChanged || next === empty) {
                        next = MoveAction(nextHandler, item, 1)
                        `$composer`.updateRememberedValue(next)
                    }
                    val moveNext = next as () -> Unit
                    `$composer`.end(false)
                    var focusModifier: Modifier = EmptyModifier.instance
                    // The sizing is applied to every tile, while the focus part stays empty except
                    // on row 0.
                    val sized = androidx.compose.foundation.layout.c_2.o(focusModifier, 150F)
                    // A null focus requester leaves row 0 unfocusable by request rather than
                    // failing.
                    if (index == 0) {
                        val focusRequester = modifier as FocusRequester?
                        if (focusRequester != null) {
                            focusModifier = androidx.compose.ui.focus.a_2.b(focusModifier, focusRequester)
                        }
                    }
                    // The size modifier comes before the focus modifier in the chain.
                    AppHelpers.favoriteTile(item, movePrev, moveNext, sized.then(focusModifier), `$composer`, 0)
                    `$composer`.end(false)
                }
            }

            // Same change-bit merge and skip check as kind 0.
            4 -> {
                var dirty: Int
                dirty = `$changed`
                if ((`$changed` and 6) == 0) {
                    dirty = dirty or (if (`$composer`.changed(`$this$items`)) 4 else 2)
                }
                if ((`$changed` and 48) == 0) {
                    dirty = dirty or (if (`$composer`.changedInt(index)) 32 else 16)
                }
                if ((dirty and 147) == 146 && `$composer`.skipping) {
                    `$composer`.skipToGroupEnding()
                } else {
                    val result = items[index] as SearchResultItem
                    `$composer`.startReplaceGroup(-703297198)
                    `$composer`.startReplaceGroup(-576873273)
                    // This branch needs a two-argument handler in onClick and a MutableState in
                    // selection.
                    val resultHandler = onClick as (Any?, Any?) -> Unit
                    val handlerChanged = `$composer`.changed(resultHandler)
                    val resultState = selection as MutableState
                    val keysChanged = handlerChanged or `$composer`.changed(resultState) or `$composer`.changed(result)
                    var remembered = `$composer`.rememberedValue()
                    if (keysChanged || remembered === ComposerConstants.EMPTY) {
                        // Rebuilt when the handler, the state object or the result changes.
                        remembered = SearchResultAction(resultHandler, result, resultState, 1)
                        `$composer`.updateRememberedValue(remembered)
                    }
                    val action = remembered as () -> Unit
                    `$composer`.end(false)
                    // The first row passes the focus requester, and later rows pass null.
                    android.support.v4.media.session.b_2.o(result, action, if (index == 0) modifier as FocusRequester? else null, `$composer`, 0)
                    `$composer`.end(false)
                }
            }

            // Same change-bit merge and skip check as kind 0.
            5 -> {
                var dirty: Int
                dirty = `$changed`
                if ((`$changed` and 6) == 0) {
                    dirty = dirty or (if (`$composer`.changed(`$this$items`)) 4 else 2)
                }
                if ((`$changed` and 48) == 0) {
                    dirty = dirty or (if (`$composer`.changedInt(index)) 32 else 16)
                }
                if ((dirty and 147) == 146 && `$composer`.skipping) {
                    `$composer`.skipToGroupEnding()
                } else {
                    val episode = items[index] as Episode
                    `$composer`.startReplaceGroup(1198338002)
                    `$composer`.startReplaceGroup(592844354)
                    val rememberedSource = `$composer`.rememberedValue()
                    val empty = ComposerConstants.EMPTY
                    val interactionSource =
                        (if (rememberedSource === empty) ComposeOutlines.newInteractionSource(`$composer`) else rememberedSource) as MutableInteractionSource
                    `$composer`.end(false)
                    val focused = FocusInteractions.collectIsFocused(interactionSource, `$composer`, 6)
                    val isFocused = focused.value as Boolean
                    val focusChanged = ComposeHelpers.startGroupChanged(isFocused, `$composer`, 592849634, focused)
                    var effect = `$composer`.rememberedValue()
                    // Rebuilt only when focus flips or nothing is stored yet. The selection state
                    // is captured at creation and is not a key.
                    if (focusChanged || effect === empty) {
                        effect = EpisodeFocusEffect(focused, selection as MutableState, null)
                        `$composer`.updateRememberedValue(effect)
                    }
                    val focusEffect = effect as (Any?, Any?) -> Any?
                    `$composer`.end(false)
                    RuntimeHelpers.launchEffect(focusEffect, `$composer`, isFocused)
                    // Season and episode are padded to width 2. For season 12, episode 10 and
                    // title "Finale", the tag reads "S12E10  ·  Finale". With a blank title it
                    // reads "S12E10".
                    val season = StringUtils.padStart(2, episode.seasonNumber.toString())
                    val number = StringUtils.padStart(2, episode.episodeNumber.toString())
                    // A blank title adds no suffix.
                    val title: String? = if (StringUtils.isBlank(episode.title)) null else episode.title
                    val suffix = if (title != null) "  ·  " + title else null
                    val tag = "S" + season + "E" + number + (suffix ?: "")
                    // A focused tag shows black emphasized text on a white background. Unfocused
                    // tags use the primary color on a transparent background.
                    val labelColor = if (focused.value as Boolean) ColorValues.black else ThemeColors.textPrimary
                    val weight = if (focused.value as Boolean) TextWeight.emphasized else TextWeight.regular
                    val emptyModifier = EmptyModifier.instance
                    // The focus requester is merged in before clipping, and only on row 0.
                    val tagModifier = androidx.compose.foundation.a_2.b(
                        Clipping.clip(
                            androidx.compose.foundation.layout.a_2.i(androidx.compose.foundation.layout.c_2.e(emptyModifier, 1.0F), 14F, 3F)
                                .then(if (index == 0) androidx.compose.ui.focus.a_2.b(emptyModifier, modifier as FocusRequester) else emptyModifier),
                            ThemeShapes.itemShape(),
                        ),
                        if (focused.value as Boolean) ColorValues.white else ColorValues.transparent,
                        BasicShapes.rectangle,
                    )
                    `$composer`.startReplaceGroup(592891473)
                    val clickHandler = onClick as (Any?) -> Unit
                    val clickKeysChanged = `$composer`.changed(clickHandler) or `$composer`.changed(episode)
                    var click = `$composer`.rememberedValue()
                    // Remembered click bound to this episode, rebuilt only when the handler or the
                    // episode changes.
                    if (clickKeysChanged || click === empty) {
                        click = EpisodeAction(clickHandler, episode, 0)
                        `$composer`.updateRememberedValue(click)
                    }
                    val clickAction = click as () -> Unit
                    `$composer`.end(false)
                    // The clickable shares the interaction source collected above, which is what
                    // makes focused reflect this tag.
                    val padded = androidx.compose.foundation.layout.a_2.i(
                        androidx.compose.foundation.a_2.e(tagModifier, interactionSource, null, false, clickAction, 28),
                        16F,
                        12F,
                    )
                    TextComponents.text(tag, padded, labelColor, 0L, null, weight, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, `$composer`, 0, 3120, 120792)
                    `$composer`.end(false)
                }
            }

            // Same change-bit merge and skip check as kind 0.
            6 -> {
                var dirty: Int
                dirty = `$changed`
                if ((`$changed` and 6) == 0) {
                    dirty = dirty or (if (`$composer`.changed(`$this$items`)) 4 else 2)
                }
                if ((`$changed` and 48) == 0) {
                    dirty = dirty or (if (`$composer`.changedInt(index)) 32 else 16)
                }
                if ((dirty and 147) == 146 && `$composer`.skipping) {
                    `$composer`.skipToGroupEnding()
                } else {
                    val lang = items[index] as AppLanguage
                    `$composer`.startReplaceGroup(-2112519217)
                    // onClick holds the MutableState of the chosen tag in this branch, and a row
                    // is selected when its tag equals the state's value.
                    val selectedTag = onClick as MutableState
                    val isSelected = (selectedTag.value as String?) == lang.tag
                    `$composer`.startReplaceGroup(1317332502)
                    // The click is keyed only on the language, so replacing the state object
                    // without changing the language keeps the old action.
                    val langChanged = `$composer`.changed(lang)
                    var click = `$composer`.rememberedValue()
                    if (langChanged || click === ComposerConstants.EMPTY) {
                        click = BoundAction(lang, selectedTag, 16)
                        `$composer`.updateRememberedValue(click)
                    }
                    val clickAction = click as () -> Unit
                    `$composer`.end(false)
                    // The focus requester goes to each row whose tag equals focusedTag, not to row
                    // 0. If no tag matches, no row gets it.
                    val focusedTag = selection as String?
                    EditDialogsHelper.languageRow(lang, isSelected, clickAction, if (lang.tag == focusedTag) modifier as FocusRequester? else null, `$composer`, 0)
                    `$composer`.end(false)
                }
            }

            else -> {
                // Same change-bit merge and skip check as kind 0.
                var dirty: Int
                dirty = `$changed`
                if ((`$changed` and 6) == 0) {
                    dirty = dirty or (if (`$composer`.changed(`$this$items`)) 4 else 2)
                }
                if ((`$changed` and 48) == 0) {
                    dirty = dirty or (if (`$composer`.changedInt(index)) 32 else 16)
                }
                if ((dirty and 147) == 146 && `$composer`.skipping) {
                    `$composer`.skipToGroupEnding()
                } else {
                    val playlist = items[index] as PlaylistChannels
                    `$composer`.startReplaceGroup(1843507842)
                    val playlistId = playlist.playlistId
                    // selection must be a Long or null, and null selects no card.
                    val selectedId = selection as Long?
                    val isSelected = selectedId != null && playlistId == selectedId
                    // Only the first card receives the focus requester.
                    val cardFocusRequester = if (index == 0) modifier as FocusRequester? else null
                    `$composer`.startReplaceGroup(-1880186812)
                    val clickHandler = onClick as (Any?) -> Unit
                    val clickKeysChanged = `$composer`.changed(clickHandler) or `$composer`.changed(playlist)
                    var click = `$composer`.rememberedValue()
                    // Remembered click bound to this playlist, rebuilt only when the handler or
                    // the playlist changes.
                    if (clickKeysChanged || click === ComposerConstants.EMPTY) {
                        click = BoundAction(clickHandler, playlist, 17)
                        `$composer`.updateRememberedValue(click)
                    }
                    val clickAction = click as () -> Unit
                    `$composer`.end(false)
                    // The card gets the selection flag, the optional focus requester and the
                    // remembered click.
                    EventCard.show(playlist, isSelected, cardFocusRequester, clickAction, `$composer`, 0)
                    `$composer`.end(false)
                }
            }
        }
    }
}
