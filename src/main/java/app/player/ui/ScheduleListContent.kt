/*
 * Builds the rows of the sports screen's lazy list from the current ui state, from top to bottom:
 * league header rows, the featured section, one row per sport group, and then, on league pages, a
 * standings block and a league section. The state is read through uiState.value while the rows are
 * added, so the rows match the state at the moment this function is invoked. The view model, focus
 * callbacks and selection handlers are not used here; they are only passed on to the row content.
 */
package app.player.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.focus.Callback
import app.player2.FocusStateContent
import app.player2.ScreenContent
import app.recording.settings.ListItemAccessor
import app.ui.ItemComposable
import app.ui.LabelFormatter
import app.ui.ListSectionContent
import lazylist.ItemKeyBuilder
import widgets.HeaderContent

internal class ScheduleListContent(
    private val isFeaturedSection: Boolean,
    private val uiState: M.b0_2<SportsUiState>,
    private val viewModel: SportsViewModel,
    private val focusConfig: Callback,
    private val onItemSelected: (PickedItem) -> Unit,
    private val eventFocusRequester: Callback,
    private val onEventSelected: M.b0_2<SportsUiState>,
    private val searchQuery: String,
    private val isSearchable: Boolean,
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        // League page without a featured event gets its header rows first
        val isLeaguePage = uiState.value.featured == null && uiState.value.isLeaguePage

        if (isLeaguePage) {
            listScope.item(content = U.b_2(791776320, HeaderContent(6, uiState), true))
            listScope.item(content = U.b_2(-1969137609, HeaderContent(7, uiState), true))
        }

        run {
            val isLeaguePage2 = isSearchable
            val sportGroupName = searchQuery

            // The featured section row is added only when isFeaturedSection is set, whatever the
            // page type.
            if (isFeaturedSection) {
                listScope.item(content = U.b_2(691783223, ScreenContent(viewModel, focusConfig, onItemSelected, eventFocusRequester, uiState, onEventSelected, sportGroupName, isLeaguePage2), true))
            }
        }

        run {
            // There is one row per entry of bySport, and the key builder, the content-type
            // accessor and the row content all get this same list, so all three index into it
            // alike.
            val sportGroups = uiState.value.bySport
            listScope.items(
                sportGroups.size,
                key = ItemKeyBuilder(LabelFormatter(27), sportGroups, 27),
                contentType = ListItemAccessor(sportGroups, 17),
                itemContent = U.b_2(-1091073711, SportGroupContent(sportGroups, viewModel, focusConfig, onItemSelected, eventFocusRequester, onEventSelected, searchQuery, isSearchable, isFeaturedSection), true),
            )
        }

        // This block depends only on isLeaguePage, unlike the header rows above, so it also
        // appears when a featured event exists.
        if (uiState.value.isLeaguePage) {
            listScope.item(content = ControlColors.leagueSpacer)
            listScope.item(content = ControlColors.leagueTitle)

            // With no standings, a single FocusStateContent row takes the place of the standings
            // header and rows.
            if (uiState.value.standings.isEmpty()) {
                listScope.item(content = U.b_2(1211040019, FocusStateContent(eventFocusRequester, uiState, 3), true))
            } else {
                listScope.item(content = U.b_2(1031353180, HeaderContent(8, uiState), true))
                val standings = uiState.value.standings
                listScope.items(
                    standings.size,
                    key = ItemKeyBuilder(LabelFormatter(28), standings, 28),
                    contentType = ListItemAccessor(standings, 18),
                    itemContent = U.b_2(-1091073711, ItemComposable(standings, eventFocusRequester, uiState, 1), true),
                )
            }

            val league = uiState.value.league
            // The league section row is skipped when the state holds no league.
            if (league != null) {
                listScope.item(content = U.b_2(-712880427, ListSectionContent(3, league), true))
            }
        }
    }
}
