/*
 * Renders one item of several different lazy lists from a single class, with the integer kind
 * choosing how the stored values are cast and drawn. Each secondary constructor fixes the kind (or
 * takes it from the caller) and packs the list, select callback, extra value, state and focus
 * requester into the same untyped fields. When a list calls invoke with an item index, the
 * matching branch casts the item and the other fields, remembers its click and select handlers,
 * and hands the focus requester to just one chosen item. Kinds other than 0 to 3 fall through to a
 * sectioned layout with a header and a horizontal row.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import app.catalog.ManagedGroup
import app.data.query.ChannelGroupCount
import app.groups.GroupRow
import app.groups.ItemClickHandler
import app.groups.ManageGroupsUiState
import app.player.ui.EventCard
import app.recording.ui.LiveTvComponents
import app.settings.KeyHandler
import app.sync2.SportEvent
import app.theme.ColorSchemes
import app.theme.ThemeColors
import app.ui.compose.ItemCountChip
import app.ui.compose.styled

/** Item content shared by several lazy lists; [kind] selects which list the item belongs to. */
class LazyItemContent private constructor(
  val kind: Int,
  val items: List<*>,
  val onSelect: (Any?) -> Unit,
  val extra: Any?,
  val state: Any?,
  val modifier: FocusRequester?
) {

  /**
   * Fixes kind 4, which lands in the else branch. Each item there is a Pair, extra is passed to
   * the row as a callback and state as a list.
   */
  constructor(
    items: List<*>,
    onSelect: (Any?) -> Unit,
    extra: (Any?) -> Unit,
    state: List<*>,
    modifier: FocusRequester?
  ) : this(4, items, onSelect, extra, state, modifier)

  /**
   * Fixes kind 2, for group rows. extra carries the screen's UI state, and the first element of
   * state decides which row receives focus.
   */
  constructor(
    items: List<*>,
    extra: ManageGroupsUiState,
    onSelect: (Any?) -> Unit,
    state: List<*>,
    modifier: FocusRequester?
  ) : this(2, items, onSelect, extra, state, modifier)

  /**
   * Fixes kind 1, for sport event cards. state is the MutableState given to the first card's focus
   * action.
   */
  constructor(
    items: List<*>,
    modifier: FocusRequester?,
    onSelect: (Any?) -> Unit,
    extra: (Any?) -> Unit,
    state: MutableState<*>
  ) : this(1, items, onSelect, extra, state, modifier)

  /**
   * The caller picks the kind. Kinds 0 and 3 can only be reached here, since the other
   * constructors fix 4, 2 or 1. For those two kinds, extra is the list whose first entry gets
   * focus, and state goes to ClickHandler.
   */
  constructor(
    items: List<*>,
    extra: List<*>,
    modifier: FocusRequester?,
    onSelect: (Any?) -> Unit,
    state: MutableState<*>,
    kind: Int
  ) : this(kind, items, onSelect, extra, state, modifier)

  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // Every branch casts items[index], extra and state to the types its kind expects. A kind that
    // does not match what was stored fails with a ClassCastException during composition.
    when (kind) {
      0 -> {
        val recDs = items[index] as RecordingDetail
        val upcoming = extra as List<RecordingDetail>
        val recDs2 = upcoming.firstOrNull()
        // Only the first item of the list receives the focus requester.
        val fmOrNull = if (recDs.id == recDs2?.id) modifier else null
        // Keyed on both the item and the list, so the handler is rebuilt only when either of them
        // changes.
        val selDs = remember(recDs, upcoming) { ClickHandler(recDs, upcoming, state as MutableState<*>, 0) }
        val onRec = remember(onSelect, recDs) { ItemSelectAction(onSelect, recDs, 2) }
        LiveTvComponents.drawStatusIcon(recDs, fmOrNull, selDs, onRec)
      }
      1 -> {
        val event = items[index] as SportEvent
        // The focus effect is registered only while index 0 is composed, so there is one per list
        // rather than one per card.
        if (index == 0) {
          val backDs = remember { ItemFocusAction(0, state as MutableState<*>) }
          DisposableEffect(Unit, backDs)
        }
        val fmOrNull = if (index == 0) modifier else null
        val selemitDs = remember(onSelect, event) { ItemDetailAction(onSelect, event, 0) }
        val onCardSel2 = remember(extra, event) { ItemDetailAction(extra as (Any?) -> Unit, event, 1) }
        MatchCards.showMatchCard(event, fmOrNull, selemitDs, onCardSel2)
      }
      2 -> {
        val groupCountManagedGroup = items[index] as ManagedGroup
        val uiState = extra as ManageGroupsUiState
        val filterMode = uiState.tab
        val category = groupCountManagedGroup.category
        val cat2 = category.id
        // For example, if uiState.groups equals this group's category id, the row is drawn as
        // selected.
        val selectedChip = uiState.groups == cat2
        val togDs = remember(onSelect, groupCountManagedGroup) { ItemSelectAction(onSelect, groupCountManagedGroup, 5) }
        val list3 = state as List<ManagedGroup>
        val first2 = list3.first()
        val category2 = first2.category
        val cat3 = category2.id
        // Focus goes to the row whose category id matches the first group in state, not to index
        // 0. If that first group has category 7, the item with category 7 gets the requester.
        val fmOrNull = if (cat2 == cat3) modifier else null
        GroupRow(groupCountManagedGroup, filterMode, selectedChip, togDs, fmOrNull)
      }
      3 -> {
        val groupCount = items[index] as ChannelGroupCount
        val name = groupCount.name
        val list2 = extra as List<ChannelGroupCount>
        val groupCount2 = list2.firstOrNull()
        // If extra is empty, firstOrNull gives null and no chip receives focus.
        val fmOrNull = if (groupCount2 != null && groupCount.id == groupCount2.id) modifier else null
        val selDs = remember(groupCount, list2) { ClickHandler(groupCount, list2, state as MutableState<*>, 4) }
        val onCountSel = remember(onSelect, groupCount) { ItemClickHandler(onSelect, groupCount, 1) }
        ItemCountChip(name, groupCount.count, fmOrNull, selDs, onCountSel)
      }
      else -> {
        // Each item is a Pair of a category string and the list of entries for that category. It
        // is drawn as a header followed by a horizontal row.
        val first = items[index] as Pair<*, *>
        val category = first.first as String
        val list3 = first.second as List<*>
        Column {
          // Section header: a small colored bar followed by the sport label.
          Row(
            modifier = Modifier.padding(start = 48.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Y.b_2.q
          ) {
            Box(
              Modifier.size(4.dp, 20.dp)
                .styled(ColorSchemes.indicatorStyle())
                .background(ThemeColors.accent(), RectangleShape)
            )
            Text(
              text = EventCard.toSportLabel(category),
              color = ThemeColors.textPrimary,
              fontWeight = L0.A_2.n,
              style = (H1.a0_2.a.current as H1.Z_2).h
            )
          }
          // The row content is rebuilt only when one of its five keys changes. The focus requester
          // is passed through to KeyHandler unchanged.
          val rowContent = remember(list3, onSelect, extra, index, state) {
            KeyHandler(list3, onSelect, extra as (Any?) -> Unit, index, state as List<*>, modifier)
          }
          LazyRow(
            contentPadding = PaddingValues(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            content = rowContent
          )
        }
      }
    }
  }
}
