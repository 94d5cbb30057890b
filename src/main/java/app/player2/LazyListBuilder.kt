/*
 * Fills a lazy list with rows drawn by TrackListItemContent, in one of three shapes picked by
 * label. The private primary constructor stores untyped slots, and each public constructor fixes
 * label together with the types in listing, name and selected. invoke casts those slots back
 * according to label, so a label and its slot types always come from the same constructor.
 */
package app.player2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.player.ItemKeyFactory
import app.catalog.Channel
import app.lists.ItemSorter
import app.recording.settings.ListItemAccessor
import app.player.ui.ScheduleMapFunction
import app.ui.ChildPlacer
import app.ui.LabelFormatter
import app.ui.ListGetter

/**
 * Fills a lazy list with [TrackListItemContent] rows. [label] tells which of the
 * three public constructors built the instance and how [listing], [name] and
 * [selected] are to be read.
 */
internal class LazyListBuilder private constructor(
    private val label: Int,
    private val reason: List<Channel>,
    private val result: Int,
    private val listing: Any?,
    private val mViewModel: (Channel) -> Unit,
    private val name: Any?,
    private val selected: Any?
): Function1<LazyListScope, Unit> {
    /**
     * Because only the public constructors set label, each cast below matches the types that
     * constructor stored.
     */
    override operator fun invoke(channelEvent: LazyListScope) {
        when (label) {
            // Label 0 reads listing as a FocusRequester, name as a String and selected as a map of
            // strings.
            0 -> channelEvent.items(
                count = reason.size,
                key = ItemKeyFactory(LabelFormatter(9), reason, 18),
                contentType = { index -> ListGetter(reason, 13)(index) }
            ) { index ->
                 TrackListItemContent(reason, name as String, mViewModel, result, listing as FocusRequester, selected as Map<String, String>)(index)
            }
            // Label 1 passes a null key, so Compose keys rows by position. The ArrayList cast
            // holds because the second constructor accepts only an ArrayList.
            1 -> channelEvent.items(
                count = reason.size,
                key = null,
                contentType = { index -> ChildPlacer(5, reason)(index) }
            ) { index ->
                TrackListItemContent(reason as ArrayList<Channel>, result, listing as FocusRequester, mViewModel, name as () -> Unit, selected as MutableState<Int?>)(index)
            }
            else -> channelEvent.items(
                count = reason.size,
                key = ItemSorter(ScheduleMapFunction(9), reason, 3),
                contentType = { index -> ListItemAccessor(reason, 23)(index) }
            ) { index ->
                TrackListItemContent(reason, result, name as (Channel, Boolean) -> Unit, listing as Set<Int>, mViewModel, selected as MutableState<Int?>)(index)
            }
        }
    }

    /**
     * The parameter names do not line up with the slots. The callback listing goes to mViewModel,
     * the FocusRequester mViewModel goes to listing, the String result goes to name, the map name
     * goes to selected, and item becomes result.
     */
    constructor(models: List<Channel>, result: String, listing: (Channel) -> Unit, item: Int, mViewModel: FocusRequester, name: Map<String, String>) : this(
        label = 0,
        reason = models,
        result = item,
        listing = mViewModel,
        mViewModel = listing,
        name = result,
        selected = name
    )
    /**
     * Slots line up by position here: programs is the index, epgPrograms the focus requester,
     * activity the row callback, state the no-argument callback and id the selection state.
     */
    constructor(channels: ArrayList<Channel>, programs: Int, epgPrograms: FocusRequester, activity: (Channel) -> Unit, state: () -> Unit, id: MutableState<Int?>) : this(
        label = 1,
        reason = channels,
        result = programs,
        listing = epgPrograms,
        mViewModel = activity,
        name = state,
        selected = id
    )

    /**
     * Here name (a set of ints) is stored in listing, and part (a two-argument callback) is stored
     * in name.
     */
    constructor(programs: List<Channel>, position: Int, part: (Channel, Boolean) -> Unit, name: Set<Int>, epgPrograms: (Channel) -> Unit, activity: MutableState<Int?>) : this(
        label = 2,
        reason = programs,
        result = position,
        listing = name,
        mViewModel = epgPrograms,
        name = part,
        selected = activity
    )
}
