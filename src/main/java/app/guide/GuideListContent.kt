/*
 * Builds list content and handles channel menu choices through one function object whose behaviour
 * depends on a kind code set by its constructor. Kinds 0 and 1 receive a LazyListScope. Kind 0
 * emits a group list with a search header, and kind 1 emits an entry list with a footer. The
 * channel menu kind receives the chosen entry id as a string and acts on one channel. The
 * secondary constructors pack their arguments into the same generic fields, so each branch casts
 * them back to the types its constructor took.
 */
package app.guide

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.viewModelScope
import app.channels.ui.ChannelsUiState
import app.channels.ui.ChannelsViewModel
import app.channels.ui.RecordChannel
import app.channels.ui.RemindChannel
import app.channels.ui.ReportChannel
import app.model.Channel
import app.util.ReorderLabel
import java.util.ArrayList
import kotlinx.coroutines.launch

/**
 * kind selects the branch in invoke: 0 for the group list, 1 for the entry list, 2 for the channel
 * menu. owner and subject hold the main object and the focus requester or channel. The four
 * targets are read only by the branch for that kind.
 */
internal class GuideListContent private constructor(
    private val kind: Int,
    private val owner: Any?,
    private val subject: Any?,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val firstTarget: Any?,
    private val secondTarget: Any?,
    private val thirdTarget: Any?,
    private val fourthTarget: Any?,
) : (Any?) -> Unit {

    // Group list: search header followed by one row per group.
    constructor(
        state: ScreenState,
        focusRequester: FocusRequester,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        onGroupAction: Function2<*, *, *>,
        onGroupClick: Function1<*, *>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
    ) : this(0, state, focusRequester, firstState, secondState, onGroupAction, onGroupClick, thirdState, fourthState)

    // Entry list: one row per entry followed by a footer.
    constructor(
        entries: ArrayList<*>,
        onEntryAction: Function2<*, *, *>,
        onEntryClick: Function1<*, *>,
        focusRequester: FocusRequester,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        onEntryLongClick: Function1<*, *>,
        onFooterClick: Function1<*, *>,
    ) : this(1, entries, focusRequester, firstState, secondState, onEntryAction, onEntryClick, onEntryLongClick, onFooterClick)

    // Channel menu: handles the id of the chosen menu entry.
    constructor(
        viewModel: ChannelsViewModel,
        channel: Channel,
        menuExpanded: MutableState<*>,
        screenState: MutableState<*>,
        recordAtChannel: MutableState<*>,
        reorderKey: MutableState<*>,
        guideChannel: MutableState<*>,
        logoChannel: MutableState<*>,
    ) : this(2, viewModel, channel, menuExpanded, screenState, guideChannel, logoChannel, recordAtChannel, reorderKey)

    /**
     * Each cast assumes the fields match the constructor that set kind, and a mismatch throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val scope = arg as LazyListScope
                val focusRequester = subject as FocusRequester
                scope.item { GroupSearchHeader(focusRequester, firstState, secondState) }
                val state = owner as ScreenState
                val groups = state.groups
                // Keying rows by group id lets Compose keep each row's state when the group list
                // changes order.
                scope.items(groups, key = { it.id }) { group ->
                    GroupPrefRow(group, state, firstTarget, secondTarget, thirdTarget, firstState, fourthTarget)
                }
            }

            1 -> {
                val scope = arg as LazyListScope
                val entries = owner as ArrayList<*>
                val focusRequester = subject as FocusRequester
                // Entry rows have no key, so they are tracked by position. The footer item is
                // added last, after all entries.
                scope.items(entries) { entry ->
                    EntryRow(entry, firstTarget, secondTarget, focusRequester, firstState, secondState, thirdTarget)
                }
                scope.item { ListFooter(fourthTarget, firstState, secondState) }
            }

            else -> {
                // Here the argument is the chosen menu entry id. The menu flag in firstState is
                // cleared before any action runs.
                val id = arg as String
                (firstState as MutableState<Boolean>).value = false
                val viewModel = owner as ChannelsViewModel
                val channel = subject as Channel
                val screenState = secondState
                // The channel constructor stored guideChannel in firstTarget, logoChannel in
                // secondTarget, recordAtChannel in thirdTarget and reorderKey in fourthTarget. Any
                // id not listed below reports the channel.
                when (id) {
                    "record" -> {
                        // The current programme is read when the entry is chosen, not when the
                        // launched coroutine runs. The work runs in the view model's scope.
                        val programme = (screenState.value as ChannelsUiState).currentProgramme
                        viewModel.viewModelScope.launch {
                            RecordChannel(viewModel, channel, programme)
                        }
                    }

                    "remind" -> {
                        val programme = (screenState.value as ChannelsUiState).currentProgramme
                        viewModel.viewModelScope.launch {
                            RemindChannel(viewModel, channel, programme)
                        }
                    }

                    "logo" -> (secondTarget as MutableState<Any?>).value = channel
                    "guide" -> (firstTarget as MutableState<Any?>).value = channel
                    "record_at" -> {
                        // record_at schedules nothing; it only stores the channel and programme
                        // pair in thirdTarget.
                        val programme = (screenState.value as ChannelsUiState).currentProgramme
                        (thirdTarget as MutableState<Any?>).value = channel to programme
                    }

                    "reorder" -> (fourthTarget as MutableState<Any?>).value = ReorderLabel(channel)
                    else -> viewModel.viewModelScope.launch { ReportChannel(viewModel, channel) }
                }
            }
        }
    }
}
