/*
 * Renders one lazy-list item as either a program row or a channel section, the shape fixed by
 * which secondary constructor built it. Both constructors pack their arguments into shared untyped
 * fields, so invoke casts each field back according to kind, and one field means different things
 * in each shape.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import app.catalog.EpgProgram
import app.common.ProgramItemAction
import app.player.ui.SportsViewModel
import app.player.ui.SportsUiState
import app.player.ui.PlayerActionHandler
import app.player.ui.EventCard
import java.text.SimpleDateFormat

/** Lazy list item content. Kind 0 = program row; 1 = channel section. */
internal class LazyItemContent3 private constructor(
    private val kind: Int,
    private val payload: Any?,
    private val selection: MutableState<*>?,
    private val titleState: MutableState<*>?,
    private val isCompact: Boolean,
    private val onAction: Any?,
    private val modifier: FocusRequester?,
    private val secondary: Any?,
    private val label: Any?,
) : @Composable LazyItemScope.() -> Unit {
    /**
     * Program row: secondary holds the date format, label the time format and modifier the focus
     * requester.
     */
    constructor(program: EpgProgram, selection: MutableState<*>, isCompact: Boolean, onAction: () -> Unit, focusRequester: FocusRequester, dateFormat: SimpleDateFormat, timeFormat: SimpleDateFormat, titleState: MutableState<*>) : this(
        0, program, selection, titleState, isCompact, onAction, focusRequester, dateFormat, timeFormat
    )

    /**
     * Channel section: payload is the view model, secondary the first-item focus requester and
     * label the source string.
     */
    constructor(viewModel: SportsViewModel, focusRequester: FocusRequester, onAction: Function1<*, *>, firstFocusRequester: FocusRequester, selection: MutableState<*>, titleState: MutableState<*>, source: String, isCompact: Boolean) : this(
        1, viewModel, selection, titleState, isCompact, onAction, focusRequester, firstFocusRequester, source
    )

    @Composable
    override fun invoke(p1: LazyItemScope) {
        if (kind == 0) {
            val item = payload as EpgProgram
            val time = formatDateOrTime(secondary as SimpleDateFormat, label as SimpleDateFormat, item.startTimeMillis)
            // Keyed on item and selection only, so a new titleState alone keeps the earlier
            // action.
            val primaryAction = remember(item, selection) { ProgramItemAction(item, titleState, selection, 6) }
            val secondaryAction = remember(isCompact, onAction) { ConditionalCallback(isCompact, onAction as () -> Unit, 0) }
            ItemHeader(item, time, primaryAction, secondaryAction, modifier)
        } else {
            val header = stringResource(2131624979)
            // Throws if selection is null or does not hold a SportsUiState; titleState must
            // likewise hold a String.
            val channels = (selection!!.value as SportsUiState).onYourChannels
            val viewModel = payload as SportsViewModel
            val onChannelClick = remember(viewModel) { PlayerActionHandler(viewModel, 2) }
            val onChannelLongClick = remember(viewModel) { PlayerActionHandler(viewModel, 3) }
            val title = titleState!!.value as String
            val source = label as String
            // Title and focus requester are passed only when source equals "own"; any other source
            // passes null for both.
            val ownTitle = if (source != "own") null else title
            val ownFocus = if (source != "own") null else modifier
            // In compact layout no first-item focus requester is passed.
            val firstFocus = if (!isCompact) secondary as FocusRequester else null
            EventCard.channelSection(header, true, channels, onChannelClick, onChannelLongClick, ownTitle, ownFocus, onAction as Function1<*, *>?, firstFocus)
        }
    }
}
