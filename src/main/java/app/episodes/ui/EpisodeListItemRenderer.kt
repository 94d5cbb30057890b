/*
 * Draws one row of a lazy list, for whichever of eight row kinds the instance was built with:
 * Channel, CategoryRow, EpisodeEntry, ContentItem, Entry, Episode, Option or Tile. Each
 * constructor fixes kind and fills the same five fields, but what those fields hold differs by
 * kind, so invoke casts items[index], onAction, focusedId and firstItemFocusRequester back to the
 * types its branch expects. invoke first works out change bits for its two inputs and may return
 * early. Otherwise it builds the row, recreating click and focus callbacks only when an input
 * differs or the value read back equals the empty marker.
 */
package app.episodes.ui

import actions.ClickAction
import cards.CardAction
import channels.ChannelAction
import content.ContentItem
import effects.zoomAnimation
import entries.Entry
import entries.EntryAction
import entryrows.EntryRow
import episodes.EpisodeClickAction
import episodes.EpisodeFocusEffect
import images.RemoteImage
import model.Channel
import model.Episode
import model.EpisodeEntry
import optionrows.OptionRow
import options.Option
import outline.Outlines
import remembering.RememberOutlines
import rows.XtreamEpisodeRow
import theme.ThemeColors
import theme.ThemeShapes
import tiles.Tile
import tiles.TileCard
import G1.a0_2
import K0.A_2
import L.W_2
import L.Z0_2
import L.c0_2
import L.n0_2
import L.q_2
import e0.K_2
import e0.v_2
import java.text.SimpleDateFormat
import kotlin.jvm.internal.Lambda
import u.Y_2
import u.Z_2
import u.u_2
import u0.G

/**
 * Item content for the lazy lists; [kind] selects which kind of row is drawn.
 */
class EpisodeListItemRenderer :
    Lambda<Unit>,
    Function4<androidx.compose.foundation.lazy.a_2, Int, q_2, Int, Unit> {
    /**
     * Chooses the branch in invoke: 0 channel, 1 category, 2 timed episode entry, 3 content card,
     * 4 entry, 5 episode, 6 option, and any other value a tile. The other four fields change
     * meaning with kind. For example, kind 2 keeps two date formats in the requester and focusedId
     * slots, kind 3 keeps a second callback in focusedId, and kind 6 keeps the selection state in
     * onAction.
     */
    @JvmField
    val kind: Int

    /**
     * invoke reads this by index and casts each element to the type its kind expects, so every
     * element must match that type or the cast throws ClassCastException.
     */
    @JvmField
    val items: List<*>

    /**
     * Usually handed only to the row at index 0, or in kind 6 to the option whose id matches
     * focusedId, so that one row can be given focus from outside. It may be null in kinds 3, 4, 6
     * and the tile kind, whose branches check for that.
     */
    @JvmField
    val firstItemFocusRequester: Any?

    @JvmField
    val onAction: Any?

    @JvmField
    val focusedId: Any?

    constructor(
        onAction: Function1<*, *>,
        focusedState: c0_2,
        firstItemFocusRequester: c0.p_2,
        items: List<*>,
    ) : super(4) {
        // Kind 5: focusedState goes into focusedId, and the episode branch later passes it to
        // EpisodeFocusEffect alongside each row's own focus state.
        kind = 5
        this.items = items
        this.firstItemFocusRequester = firstItemFocusRequester
        this.onAction = onAction
        this.focusedId = focusedState
    }

    /**
     * Kind 0: selectedId is compared with each Channel's id to pick the heavier name weight.
     */
    constructor(
        items: List<*>,
        onAction: Function1<*, *>,
        firstItemFocusRequester: c0.p_2,
        selectedId: String?,
    ) : super(4) {
        kind = 0
        this.items = items
        this.onAction = onAction
        this.firstItemFocusRequester = firstItemFocusRequester
        this.focusedId = selectedId
    }

    /**
     * Kind 1: selectedCategory is compared by equality with each CategoryRow to mark the current
     * row.
     */
    constructor(
        items: List<*>,
        selectedCategory: CategoryRow?,
        onAction: Function1<*, *>,
        firstItemFocusRequester: c0.p_2,
    ) : super(4) {
        kind = 1
        this.items = items
        this.focusedId = selectedCategory
        this.onAction = onAction
        this.firstItemFocusRequester = firstItemFocusRequester
    }

    /**
     * Takes kind explicitly, so it can build any branch. The caller must pass values whose types
     * match the casts in that branch.
     */
    constructor(
        items: List<*>,
        focusedId: Any?,
        firstItemFocusRequester: c0.p_2?,
        onAction: Any?,
        kind: Int,
    ) : super(4) {
        this.kind = kind
        this.items = items
        this.focusedId = focusedId
        this.firstItemFocusRequester = firstItemFocusRequester
        this.onAction = onAction
    }

    /**
     * Kind 2 has no focus requester, so the two formats are stored in the requester and focusedId
     * slots. The episode-entry branch casts them back in the same order, time format first, before
     * passing them to XtreamEpisodeRow.
     */
    constructor(
        items: List<*>,
        timeFormat: SimpleDateFormat,
        dateFormat: SimpleDateFormat,
        onAction: Function1<*, *>,
    ) : super(4) {
        kind = 2
        this.items = items
        this.firstItemFocusRequester = timeFormat
        this.focusedId = dateFormat
        this.onAction = onAction
    }

    /**
     * Same as the other explicit-kind constructor, but with the callback typed as a Function and
     * placed second.
     */
    constructor(
        items: List<*>,
        onAction: Function<*>,
        focusedId: Any?,
        firstItemFocusRequester: c0.p_2?,
        kind: Int,
    ) : super(4) {
        this.kind = kind
        this.items = items
        this.onAction = onAction
        this.focusedId = focusedId
        this.firstItemFocusRequester = firstItemFocusRequester
    }

    /**
     * Renders items[index] according to kind. Every branch reads the same fields and relies on the
     * constructor having stored the types its casts expect.
     */
    override fun invoke(
        lazyItemScope: androidx.compose.foundation.lazy.a_2,
        index: Int,
        composer: q_2,
        value: Int
    ) {
        var value = value
        // Bits 0x6 hold the scope's change state. If the caller left them unset, 0x4 is recorded
        // when composer.f reports the scope, otherwise 0x2.
        if (value and 0x6 == 0) {
            value = value or if (composer.f(lazyItemScope)) 0x4 else 0x2
        }
        // The same for index in bits 0x30: 0x20 when composer.d reports it, otherwise 0x10.
        if (value and 0x30 == 0) {
            value = value or if (composer.d(index)) 0x20 else 0x10
        }
        // Nothing changed and the composer may skip: leave the group as it is.
        if (value and 0x93 == 0x92 && composer.C()) {
            composer.P()
            return
        }
        when (kind) {
            0 -> {
                // Channel branch: a full-width row with a logo box and two lines of text.
                val item = items[index] as Channel
                composer.V(-723291615)
                composer.V(1777781934)
                val rememberedSource = composer.L()
                val empty: W_2 = L.l_2.a
                // Reuses the interaction source read back from the composer unless it equals the
                // empty marker. In that case RememberOutlines.rememberInteractionSource supplies a
                // fresh one, so focus tracking survives recomposition.
                val interactionSource = (
                    if (rememberedSource == empty) RememberOutlines.rememberInteractionSource(composer) else rememberedSource
                    ) as t.i_2
                composer.p(false)
                // focusedState is derived from interactionSource. Its Boolean value drives both
                // the focus effect below and the row's background.
                val focusedState: c0_2 = a1.k_2.f(interactionSource, composer, 6)
                val focused = focusedState.value as Boolean?
                val focusChanged = Outlines.changedInGroup(focused, composer, 1777786767, focusedState)
                val onClick = onAction as Function1<*, *>
                // FocusReportEffect is recreated when focus, the callback or the channel changed,
                // so it always reports with the current onClick and item.
                val effectInvalid = focusChanged or composer.f(onClick) or composer.f(item)
                var effect = composer.L()
                if (effectInvalid || effect == empty) {
                    effect = FocusReportEffect(onClick, item, focusedState, null)
                    composer.f0(effect)
                }
                val focusEffect = effect as Function2<*, *, *>
                composer.p(false)
                // The effect is passed together with the current focused value.
                L.d_2.f(focusEffect, composer, focused)

                val modifierCompanion = X.l_2.a
                val fullWidth: X.o_2 = androidx.compose.foundation.layout.c_2.e(modifierCompanion, 1.0f)
                // Only the first row carries the focus requester. Every row, the first included,
                // is wrapped by zoomAnimation.
                val animatedModifier: X.o_2 = zoomAnimation(
                    if (index == 0) {
                        androidx.compose.ui.focus.a_2.b(fullWidth, firstItemFocusRequester as c0.p_2)
                    } else {
                        fullWidth
                    }
                )
                composer.V(1777797836)
                val clickInvalid = composer.f(onClick) or composer.f(item)
                var clickAction = composer.L()
                if (clickInvalid || clickAction == empty) {
                    // ChannelAction binds onClick to this channel. It is rebuilt only when either
                    // of them differs or nothing usable was read back.
                    clickAction = ChannelAction(onClick, item, 2)
                    composer.f0(clickAction)
                }
                val onRowClick = clickAction as Function0<*>
                composer.p(false)
                // The clickable is tied to the same interactionSource that feeds focusedState.
                // When that state is true the row is filled with the accent colour at 0.22 alpha,
                // otherwise with v_2.f; it is then padded by 20f and 10f.
                val rowModifier: X.o_2 = androidx.compose.foundation.layout.a_2.h(
                    androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.a_2.e(animatedModifier, interactionSource, false, onRowClick, 28),
                        if (focusedState.value as Boolean) v_2.c(ThemeColors.accent(), 0.22f) else v_2.f,
                        ThemeShapes.rowShape(),
                    ),
                    20f,
                    10f,
                )

                // Row node: logo box followed by the text column.
                val centerVertically: X.f_2 = X.b_2.q
                val rowPolicy: Z_2 = Y_2.b(u.h_2.a, centerVertically, composer, 48)
                val rowKeyHash = composer.P
                val rowLocals: n0_2 = composer.m()
                val rowMaterialized: X.o_2 = X.a_2.d(composer, rowModifier)
                val nodeFactory: w0.f_2 = w0.g_2.b
                composer.Z()
                // Every node in this branch repeats this order: the node is created or reused,
                // then the measure policy, locals, key hash and materialised modifier are set.
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.i0()
                }
                val setMeasurePolicy: w0.e_2 = w0.g_2.f
                L.d_2.b0(setMeasurePolicy, composer, rowPolicy)
                val setLocals: w0.e_2 = w0.g_2.e
                L.d_2.b0(setLocals, composer, rowLocals)
                val setKeyHash: w0.e_2 = w0.g_2.g
                // The key hash is written only when composer.O is set or the stored value differs
                // from rowKeyHash.
                if (composer.O || composer.L() != rowKeyHash) {
                    RememberOutlines.updateCompositeKeyHash(rowKeyHash, composer, rowKeyHash, setKeyHash)
                }
                val setModifier: w0.e_2 = w0.g_2.d
                L.d_2.b0(setModifier, composer, rowMaterialized)

                // The logo box is 36f square, clipped to the logo shape, and filled with v_2.c at
                // 0.08 alpha.
                val logoModifier: X.o_2 = androidx.compose.foundation.a_2.b(
                    a2.g_2.l(androidx.compose.foundation.layout.c_2.l(modifierCompanion, 36f), ThemeShapes.logoShape()),
                    v_2.c(v_2.c, 0.08f),
                    K_2.a,
                )
                val boxPolicy: G = u.m_2.e(X.b_2.k, false)
                val boxKeyHash = composer.P
                val boxLocals: n0_2 = composer.m()
                val boxMaterialized: X.o_2 = X.a_2.d(composer, logoModifier)
                composer.Z()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.i0()
                }
                L.d_2.b0(setMeasurePolicy, composer, boxPolicy)
                L.d_2.b0(setLocals, composer, boxLocals)
                if (composer.O || composer.L() != boxKeyHash) {
                    RememberOutlines.updateCompositeKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                L.d_2.b0(setModifier, composer, boxMaterialized)
                val logoUrl = item.logoUrl
                val logoFill: X.o_2 = androidx.compose.foundation.layout.a_2.g(
                    androidx.compose.foundation.layout.c_2.c,
                    4f,
                )
                // RemoteImage gets the logo URL, its fallback and the channel name, inset 4f
                // inside the box.
                RemoteImage(logoUrl, item.logoFallback, item.name, logoFill, null, composer, 3072, 16)
                composer.p(true)

                // A 12f leading gap separates the text column from the logo.
                val textPadding: X.o_2 = androidx.compose.foundation.layout.a_2.k(
                    modifierCompanion,
                    12f,
                    0.0f,
                    0.0f,
                    0.0f,
                    14,
                )
                val columnPolicy: u_2 = u.s.a(u.h_2.c, X.b_2.r, composer, 0)
                val columnKeyHash = composer.P
                val columnLocals: n0_2 = composer.m()
                val columnMaterialized: X.o_2 = X.a_2.d(composer, textPadding)
                composer.Z()
                if (composer.O) {
                    composer.l(nodeFactory)
                } else {
                    composer.i0()
                }
                L.d_2.b0(setMeasurePolicy, composer, columnPolicy)
                L.d_2.b0(setLocals, composer, columnLocals)
                if (composer.O || composer.L() != columnKeyHash) {
                    RememberOutlines.updateCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                L.d_2.b0(setModifier, composer, columnMaterialized)
                val nameColor = ThemeColors.textPrimary
                // Here focusedId holds the selected channel id. The matching row's name uses
                // A_2.n, all others A_2.k.
                val selectedId = focusedId as String?
                val nameWeight = if (item.id == selectedId) A_2.n else A_2.k
                G1.Y_2.b(
                    item.name, null, nameColor, 0L, null, nameWeight, null, 0L, null, null, 0L, 2, false, 1, 0,
                    null, null, composer, 0, 3120, 120794,
                )
                // The second line passes archiveDays and the fixed " days of recordings" suffix to
                // Outlines.buildText, in the secondary colour and the style read from the
                // composer.
                G1.Y_2.b(
                    Outlines.buildText(StringBuilder(), item.archiveDays, " days of recordings"),
                    null, ThemeColors.textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, (composer.k(a0_2.a) as G1.Z_2).o, composer, 0, 0, 65530,
                )
                Outlines.endGroups(composer, true, true, false)
            }
            1 -> {
                // CategoryRow branch: a label row with a trailing count.
                val item = items[index] as CategoryRow
                composer.V(1564587298)
                composer.V(-919362037)
                val rememberedSource = composer.L()
                val empty: W_2 = L.l_2.a
                val seasonFocusInteraction = (
                    if (rememberedSource == empty) RememberOutlines.rememberInteractionSource(composer) else rememberedSource
                    ) as t.i_2
                composer.p(false)
                val seasonFocused: Z0_2 = a1.k_2.f(seasonFocusInteraction, composer, 6)
                // Equality with the selected CategoryRow. A null focusedId matches no row.
                val isCurrentSeason = item == focusedId as CategoryRow?
                val modifierCompanion = X.l_2.a
                var seasonRowModifier: X.o_2 = androidx.compose.foundation.layout.c_2.e(modifierCompanion, 1.0f)
                // Only index 0 gets the focus requester, applied before the clickable so the first
                // row can be focused directly.
                if (index == 0) {
                    seasonRowModifier = androidx.compose.ui.focus.a_2.b(
                        seasonRowModifier,
                        firstItemFocusRequester as c0.p_2,
                    )
                }
                composer.V(-919345639)
                val onClick = onAction as Function1<*, *>
                val launchedCard = composer.f(onClick) or composer.f(item)
                var rememberedSeason = composer.L()
                if (launchedCard || rememberedSeason == empty) {
                    // ClickAction binds onClick to this row. It is rebuilt only when either
                    // changes.
                    rememberedSeason = ClickAction(onClick, item, 4)
                    composer.f0(rememberedSeason)
                }
                val onSeasonClick = rememberedSeason as Function0<*>
                composer.p(false)
                val focusMod: X.o_2 = androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.a_2.e(seasonRowModifier, seasonFocusInteraction, false, onSeasonClick, 28),
                    if (seasonFocused.value as Boolean) v_2.c(ThemeColors.accent(), 0.22f) else v_2.f,
                    ThemeShapes.rowShape(),
                )
                // Child rows are indented further than top-level rows.
                val padding = if (item.isChild) 34f else 20f
                // Vertical padding is 12f on both sides, and the trailing side is always 20f. A
                // child row therefore gets (34, 12, 20, 12) and a top-level row (20, 12, 20, 12).
                val verticalPadding = 12f
                val paddedModifier: X.o_2 = androidx.compose.foundation.layout.a_2.j(
                    focusMod,
                    padding,
                    verticalPadding,
                    20f,
                    verticalPadding,
                )
                val alignCenterVertically: X.f_2 = X.b_2.q
                val rowPolicy: Z_2 = Y_2.b(u.h_2.a, alignCenterVertically, composer, 48)
                val intValue1 = composer.P
                val modifier1: n0_2 = composer.m()
                val modifier2: X.o_2 = X.a_2.d(composer, paddedModifier)
                val obj: w0.f_2 = w0.g_2.b
                composer.Z()
                if (composer.O) {
                    composer.l(obj)
                } else {
                    composer.i0()
                }
                L.d_2.b0(w0.g_2.f, composer, rowPolicy)
                L.d_2.b0(w0.g_2.e, composer, modifier1)
                val setKeyHash: w0.e_2 = w0.g_2.g
                if (composer.O || composer.L() != intValue1) {
                    RememberOutlines.updateCompositeKeyHash(intValue1, composer, intValue1, setKeyHash)
                }
                L.d_2.b0(w0.g_2.d, composer, modifier2)
                val label = item.label
                val seemsActive = item.isGroup
                // Group rows pass an arrow, "▾" when expanded or "▸" when collapsed, plus two
                // spaces and the label to L.m_2.s. Other rows show the label unchanged.
                val display = if (seemsActive) L.m_2.s(if (item.isExpanded) "▾" else "▸", "  ", label) else label
                // Only a non-group current row takes the accent colour. Groups and the current row
                // both use A_2.n, so a group is emphasised by weight but never coloured.
                val labelColor = if (isCurrentSeason && !seemsActive) ThemeColors.accent() else ThemeColors.textPrimary
                val labelWeight = if (!seemsActive && !isCurrentSeason) A_2.k else A_2.n
                G1.Y_2.b(
                    display, u.a0_2.b(modifierCompanion, 1.0f), labelColor, 0L, null, labelWeight, null, 0L, null,
                    null, 0L, 2, false, 1, 0, null, null, composer, 0, 3120, 120792,
                )
                // The count is shown as its plain decimal string, 8f after the label.
                val styleLabel = item.count.toString()
                val countColor = ThemeColors.textSecondary
                val countStyle: F0.H = (composer.k(a0_2.a) as G1.Z_2).o
                G1.Y_2.b(
                    styleLabel,
                    androidx.compose.foundation.layout.a_2.k(modifierCompanion, 8f, 0.0f, 0.0f, 0.0f, 14),
                    countColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, countStyle,
                    composer, 48, 0, 65528,
                )
                composer.p(true)
                composer.p(false)
            }
            2 -> {
                // EpisodeEntry branch. It hands everything to XtreamEpisodeRow and sets no focus
                // requester, so this kind never gives a row initial focus.
                val streamItem = items[index] as EpisodeEntry
                composer.V(670592585)
                val onClick = onAction as Function1<*, *>
                XtreamEpisodeRow(
                    streamItem,
                    firstItemFocusRequester as SimpleDateFormat,
                    focusedId as SimpleDateFormat,
                    onClick,
                    composer,
                    0,
                )
                composer.p(false)
            }
            3 -> {
                // Unlike the other branches, this one casts items to ArrayList, so a list of
                // another class throws ClassCastException here.
                val pick = (items as ArrayList<*>)[index] as ContentItem
                composer.V(303960970)
                composer.V(563996550)
                val onClick = onAction as Function1<*, *>
                val clickInvalid = composer.f(onClick) or composer.f(pick)
                var clickAction = composer.L()
                val empty: W_2 = L.l_2.a
                if (clickInvalid || clickAction == empty) {
                    // The same ContentItem gets two actions: CardAction tag 0 with onAction, and
                    // below, tag 1 with the function stored in focusedId. Each is rebuilt only
                    // when its own callback or the item changes.
                    clickAction = CardAction(onClick, pick, 0)
                    composer.f0(clickAction)
                }
                val onPickClick = clickAction as Function0<*>
                composer.p(false)
                composer.V(563998219)
                val onSecondary = focusedId as Function1<*, *>
                val secondaryInvalid = composer.f(onSecondary) or composer.f(pick)
                var secondaryAction = composer.L()
                if (secondaryInvalid || secondaryAction == empty) {
                    secondaryAction = CardAction(onSecondary, pick, 1)
                    composer.f0(secondaryAction)
                }
                val onPickSecondary = secondaryAction as Function0<*>
                composer.p(false)
                var focusModifier: X.o_2 = X.l_2.a
                // Cards are 150f wide. The focus requester is chained on only at index 0, and only
                // if it is non-null.
                val widthModifier: X.o_2 = androidx.compose.foundation.layout.c_2.o(focusModifier, 150f)
                if (index == 0) {
                    val requester = firstItemFocusRequester as c0.p_2?
                    if (requester != null) {
                        focusModifier = androidx.compose.ui.focus.a_2.b(focusModifier, requester)
                    }
                }
                android.support.v4.media.session.b_2.h(
                    pick,
                    onPickClick,
                    onPickSecondary,
                    widthModifier.i(focusModifier),
                    composer,
                    0,
                )
                composer.p(false)
            }
            4 -> {
                val contentItem = items[index] as Entry
                composer.V(-703846766)
                composer.V(-576891001)
                // Entry branch: onAction takes two arguments, and focusedId holds the selection
                // state passed to EntryAction.
                val onSelect = onAction as Function2<*, *, *>
                val selectChanged = composer.f(onSelect)
                val selectionState = focusedId as c0_2
                // EntryAction is rebuilt when the callback, the selection state or the entry
                // changes.
                val onRequestFocus = selectChanged or composer.f(selectionState) or composer.f(contentItem)
                var launchedObj = composer.L()
                if (onRequestFocus || launchedObj == L.l_2.a) {
                    launchedObj = EntryAction(onSelect, contentItem, selectionState, 0)
                    composer.f0(launchedObj)
                }
                val onEntryClick = launchedObj as Function0<*>
                composer.p(false)
                // The requester is passed only for index 0 and may still be null.
                EntryRow(
                    contentItem,
                    onEntryClick,
                    if (index == 0) firstItemFocusRequester as c0.p_2? else null,
                    composer,
                    0,
                )
                composer.p(false)
            }
            5 -> {
                // Single-line episode row: "S01E03" plus the optional title.
                val episode = items[index] as Episode
                composer.V(1198338002)
                composer.V(592844354)
                val rememberedSource = composer.L()
                val empty: W_2 = L.l_2.a
                val episodeFocusInteraction = (
                    if (rememberedSource == empty) RememberOutlines.rememberInteractionSource(composer) else rememberedSource
                    ) as t.i_2
                composer.p(false)
                // Each episode row tracks its own focus. EpisodeFocusEffect links it to the shared
                // state kept in focusedId.
                val episodeFocusedState: c0_2 = a1.k_2.f(episodeFocusInteraction, composer, 6)
                val episodeFocused = episodeFocusedState.value as Boolean?
                val focusChanged = Outlines.changedInGroup(episodeFocused, composer, 592849634, episodeFocusedState)
                var effect = composer.L()
                // Only a focus change or an empty slot rebuilds the effect. A different state
                // object in focusedId alone does not.
                if (focusChanged || effect == empty) {
                    effect = EpisodeFocusEffect(episodeFocusedState, focusedId as c0_2, null)
                    composer.f0(effect)
                }
                val focusEffect = effect as Function2<*, *, *>
                composer.p(false)
                L.d_2.f(focusEffect, composer, episodeFocused)
                val seasonNumber = Q4.j_2.b1(2, episode.season.toString())
                val episodeNumber = Q4.j_2.b1(2, episode.number.toString())
                // A title is dropped when Q4.j_2.V0 returns true for it. Otherwise it follows a
                // middle dot padded by two spaces on each side, so a title "Pilot" makes the text
                // end in "  ·  Pilot".
                val title = episode.title.takeUnless { Q4.j_2.V0(it) }
                val titleSuffix = title?.let { "  \u00b7  " + it }
                val episodeTitle = buildString {
                    append("S")
                    append(seasonNumber)
                    append("E")
                    append(episodeNumber)
                    append(titleSuffix ?: "")
                }
                // Focus swaps three things together: the text colour (v_2.b instead of
                // textPrimary), the weight (A_2.n instead of A_2.k) and the background (v_2.c
                // instead of v_2.f).
                val textColor = if (episodeFocusedState.value as Boolean) v_2.b else ThemeColors.textPrimary
                val fontWeight = if (episodeFocusedState.value as Boolean) A_2.n else A_2.k
                val cardModifier: X.o_2 = X.l_2.a
                // The row is full width, inset 14f and 3f, and at index 0 also carries the focus
                // requester. It is clipped to the row shape before the background is drawn, so the
                // fill follows that shape.
                val surfaceRowModifier: X.o_2 = androidx.compose.foundation.a_2.b(
                    a2.g_2.l(
                        androidx.compose.foundation.layout.a_2.h(
                            androidx.compose.foundation.layout.c_2.e(cardModifier, 1.0f),
                            14f,
                            3f,
                        ).i(
                            if (index == 0) {
                                androidx.compose.ui.focus.a_2.b(
                                    cardModifier,
                                    firstItemFocusRequester as c0.p_2,
                                )
                            } else {
                                cardModifier
                            }
                        ),
                        ThemeShapes.rowShape(),
                    ),
                    if (episodeFocusedState.value as Boolean) v_2.c else v_2.f,
                    K_2.a,
                )
                composer.V(592891473)
                val onClick = onAction as Function1<*, *>
                val clickInvalid = composer.f(onClick) or composer.f(episode)
                var clickAction = composer.L()
                if (clickInvalid || clickAction == empty) {
                    // EpisodeClickAction binds onClick to this episode. It is rebuilt only when
                    // either changes.
                    clickAction = EpisodeClickAction(onClick, episode, 0)
                    composer.f0(clickAction)
                }
                val episodeClickLambda = clickAction as Function0<*>
                composer.p(false)
                // The clickable and a further 16f and 12f padding sit on the text itself, so the
                // Text element is the whole row and uses the same interaction source that drives
                // its focus styling.
                G1.Y_2.b(
                    episodeTitle,
                    androidx.compose.foundation.layout.a_2.h(
                        androidx.compose.foundation.a_2.e(
                            surfaceRowModifier,
                            episodeFocusInteraction,
                            false,
                            episodeClickLambda,
                            28,
                        ),
                        16f,
                        12f,
                    ),
                    textColor, 0L, null, fontWeight, null, 0L, null, null, 0L, 2, false, 1, 0, null, null,
                    composer, 0, 3120, 120792,
                )
                composer.p(false)
            }
            6 -> {
                // Option branch: onAction holds the selection state, whose String value is
                // compared with option.id.
                val option = items[index] as Option
                composer.V(-2112519217)
                val selectedState: Z0_2 = onAction as c0_2
                val isSelected = (selectedState.value as String?) == option.id
                composer.V(1317332502)
                val optionChanged = composer.f(option)
                var clickAction = composer.L()
                if (optionChanged || clickAction == L.l_2.a) {
                    // The click action captures the option and the selection state, but it is
                    // rebuilt only when the option changes.
                    clickAction = ClickAction(option, selectedState, 16)
                    composer.f0(clickAction)
                }
                val onOptionClick = clickAction as Function0<*>
                composer.p(false)
                // The requester goes to the option whose id equals focusedId rather than to index
                // 0. If no option matches, no row receives it.
                val focusKey = focusedId as String?
                OptionRow(
                    option,
                    isSelected,
                    onOptionClick,
                    if (option.id == focusKey) firstItemFocusRequester as c0.p_2? else null,
                    composer,
                    0,
                )
                composer.p(false)
            }
            else -> {
                // Tile branch, reached by every kind value outside 0 to 6.
                val row = items[index] as Tile
                composer.V(1843507842)
                val rowId = row.id
                // focusedId holds a Long id here. A null value marks no tile, and otherwise only
                // the tile with an equal id is flagged.
                val selectedId = focusedId as Long?
                val rowWatched = selectedId != null && rowId == selectedId
                val selectedRequester = if (index == 0) firstItemFocusRequester as c0.p_2? else null
                composer.V(-1880186812)
                val onClick = onAction as Function1<*, *>
                val watchedToggle = composer.f(onClick) or composer.f(row)
                var thumbOnClick = composer.L()
                if (watchedToggle || thumbOnClick == L.l_2.a) {
                    // ClickAction tag 17 binds onClick to this tile. It is rebuilt only when
                    // either changes.
                    thumbOnClick = ClickAction(onClick, row, 17)
                    composer.f0(thumbOnClick)
                }
                val onRowClick = thumbOnClick as Function0<*>
                composer.p(false)
                // TileCard gets the tile, its flag, the requester (index 0 only) and the click
                // action.
                TileCard(row, rowWatched, selectedRequester, onRowClick, composer, 0)
                composer.p(false)
            }
        }
    }
}
