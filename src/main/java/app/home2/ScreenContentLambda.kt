/*
 * Packs four unrelated one-argument UI callbacks into one class, chosen by kind, which each
 * internal constructor fixes. The callbacks open a clicked popular title, handle a channel action
 * key, fill a recordings LazyColumn and fill a grid. The seven untyped fields mean something
 * different for each kind, and each branch casts them back to the types its constructor took, so a
 * constructor and its branch must be changed together. Every branch returns Unit after either
 * calling back or adding items to the given list scope.
 */
package app.home2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.catalog.Channel
import app.catalog.SortComparator
import app.catchup.ProjectionSelector
import app.lists.ListIndexMapper
import app.player.ui.ScheduleMapFunction
import app.player2.ItemContentLambda
import app.player2.ListContentLambda
import app.playlist.FavoritesCleanup
import app.playlist.LiveTvViewModel
import app.playlist.StateUpdateHandler
import app.recording.settings.ListItemAccessor
import app.recording.settings.RecordingSettingsActions
import app.recording.settings.RecordingTab
import app.recording.settings.RecordingViewModel
import app.recording.settings.RecordingsUiState
import app.recording.ui.LiveTvComponents
import app.ui.LazyItemContent2
import app.ui.ListGetter
import com.brivetor.app.R
import com.brivetor.app.data.local.entity.RecordingEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The primary constructor is private, so kind and field types are only ever paired by the internal
 * constructors below.
 */
class ScreenContentLambda private constructor(
    private val kind: Int,
    private val stateHolder: Any?,
    private val source: Any?,
    private val callback: Any?,
    private val sink: Any?,
    private val titleState: Any?,
    private val guideState: Any?,
    private val groupState: Any?
) : Function1<Any?, Any?> {

    /**
     * Kind 0: the coroutine scope is stored in guideState and the view model in groupState, which
     * is where branch 0 reads them.
     */
    internal constructor(
        source: Function1<String?, Unit>,
        stateHolder: MutableState<Pair<String, String?>?>,
        sink: Function2<String?, Boolean, Unit>,
        scope: CoroutineScope,
        viewModel: HomeViewModel,
        callback: Function1<String?, Unit>,
        titleState: Function2<String, Boolean, Unit>
    ) : this(0, stateHolder, source, callback, sink, titleState, scope, viewModel)

    /**
     * Kind 1: the channel and view model, the state to clear, and four states that the action keys
     * write to.
     */
    internal constructor(
        source: Channel,
        callback: LiveTvViewModel,
        stateHolder: MutableState<Channel?>,
        sink: MutableState<String?>,
        titleState: MutableState<Channel?>,
        guideState: MutableState<Channel?>,
        groupState: MutableState<Channel?>
    ) : this(1, stateHolder, source, callback, sink, titleState, guideState, groupState)

    /**
     * Kind 2: the recordings list is stored in callback and the view model in sink.
     */
    internal constructor(
        callback: List<RecordingEntity>,
        source: Function1<RecordingEntity, Unit>,
        stateHolder: MutableState<RecordingTab>,
        sink: RecordingViewModel,
        titleState: MutableState<RecordingEntity?>,
        guideState: MutableState<RecordingEntity?>,
        groupState: MutableState<RecordingsUiState>
    ) : this(2, stateHolder, source, callback, sink, titleState, guideState, groupState)

    /**
     * Kind 3: the grid list, two callbacks, the set, and two states of the same type in
     * stateHolder and groupState.
     */
    internal constructor(
        callback: List<Any?>,
        source: Function1<Any?, Unit>,
        stateHolder: M.f0_2,
        titleState: d0.p_2,
        sink: Function2<Any?, Any?, Unit>,
        guideState: Set<Any?>,
        groupState: M.f0_2
    ) : this(3, stateHolder, source, callback, sink, titleState, guideState, groupState)

    override fun invoke(p1: Any?): Any {
        return when (kind) {
            0 -> {
                // p1 is the clicked PopularItem
                val item = p1 as PopularItem
                val imdbId = item.imdbId
                // Key used to match a prefetched poster: imdbId, or when it is blank the playlist
                // item id, or the title if that is null as well.
                val focusKey = if (imdbId.isBlank()) item.playlistItemId ?: item.title else imdbId
                val prefetched = (stateHolder as MutableState<Pair<String, String?>?>).value
                // The prefetched poster is used only when its key equals this item's key;
                // otherwise the item's own posterUrl is passed on.
                val prefetchMatch = if (prefetched?.first == focusKey) prefetched?.second else null
                val posterUrl = prefetchMatch ?: item.posterUrl
                (source as Function1<String?, Unit>).invoke(posterUrl)
                val openInfo = sink as Function2<String?, Boolean, Unit>
                // Series are resolved in a coroutine by ActionContinuation, using the view model
                // and callbacks; movies open the info callback at once with the imdbId and false.
                if (item.isSeries) {
                    (guideState as CoroutineScope).launch(block = ActionContinuation(
                        groupState as HomeViewModel,
                        item,
                        callback as Function1<String?, Unit>,
                        titleState as Function2<String, Boolean, Unit>,
                        openInfo,
                        null
                    ))
                } else {
                    openInfo.invoke(imdbId, false)
                }
                // invoke returns non-null Any, so each branch ends with Unit.
                Unit
            }

            1 -> {
                // p1 is the chosen action key
                val key = p1 as String
                (stateHolder as MutableState<Channel?>).value = null
                // stateHolder has already been set to null before any key is handled.
                val channel = source as Channel
                // Each known key stores the channel in its own state (reorder stores its key
                // string instead); any other key launches FavoritesCleanup on the view model's
                // scope.
                when (key) {
                    "reorder" -> (sink as MutableState<String?>).value = LiveTvComponents.toKeyString(channel)
                    "group" -> (titleState as MutableState<Channel?>).value = channel
                    "guide" -> (guideState as MutableState<Channel?>).value = channel
                    "logo" -> (groupState as MutableState<Channel?>).value = channel
                    else -> {
                        val viewModel = callback as LiveTvViewModel
                        viewModel.viewModelScope.launch(block = FavoritesCleanup(channel, viewModel, null))
                    }
                }
                Unit
            }

            2 -> {
                // p1 is the LazyColumn scope
                val rowScope = p1 as LazyListScope
                val currentTab = (stateHolder as MutableState<RecordingTab>).value
                val tabScheduled = RecordingTab.SCHEDULED
                val typedRecordings = callback as List<RecordingEntity>
                val recordingViewModel = sink as RecordingViewModel
                val hideAction = titleState as MutableState<RecordingEntity?>
                val cancelAction = guideState as MutableState<RecordingEntity?>
                val reminderManager = groupState as MutableState<RecordingsUiState>
                val openSettings = source as Function1<RecordingEntity, Unit>

                // The scheduled tab gets, in order, active recordings, waiting recordings and, if
                // any exist, reminders; every other tab gets a single section of all recordings,
                // titled by the tab.
                if (currentTab == tabScheduled) {
                    // Filtering uses the exact state strings, so a recording in any other state
                    // appears in neither section.
                    val activeRecordings = typedRecordings.filter { it.state == "recording" }
                    LiveTvComponents.addRecordingSection(
                        rowScope,
                        R.string.recordings_active_section,
                        activeRecordings,
                        openSettings,
                        RecordingSettingsActions(recordingViewModel, 1),
                        RecordingSettingsActions(recordingViewModel, 3),
                        StateUpdateHandler(14, hideAction),
                        StateUpdateHandler(15, cancelAction)
                    )

                    // Waiting recordings are sorted with SortComparator(9); active ones keep list
                    // order.
                    val waitingRecordings = typedRecordings.filter { it.state == "waiting" }
                        .sortedWith(SortComparator(9))
                    LiveTvComponents.addRecordingSection(
                        rowScope,
                        R.string.recordings_waiting_section,
                        waitingRecordings,
                        openSettings,
                        RecordingSettingsActions(recordingViewModel, 4),
                        RecordingSettingsActions(recordingViewModel, 5),
                        StateUpdateHandler(16, hideAction),
                        StateUpdateHandler(17, cancelAction)
                    )

                    // Reminders are read from the RecordingsUiState value current at this call.
                    val currentState = reminderManager.value
                    val reminders = currentState.reminders
                    val confirmDeleteAction = RecordingSettingsActions(recordingViewModel, 6)
                    // With no reminders, neither the header row nor any reminder row is added.
                    if (reminders.isNotEmpty()) {
                        rowScope.item(
                            key = "head-reminders",
                            content = U.b_2(-351578829, ListContentLambda(reminders, 1), true)
                        )
                        val keySelector = ProjectionSelector(23)
                        val reminderCount = reminders.size
                        // One row per reminder; keys come from ItemKeyBuilder over
                        // ProjectionSelector(23), and each row's content gets the reminder list
                        // and confirmDeleteAction.
                        rowScope.items(
                            reminderCount,
                            ItemKeyBuilder(keySelector, reminders, 12),
                            ListGetter(reminders, 29),
                            U.b_2(-632812321, ItemContentLambda(reminders, confirmDeleteAction, 1), true)
                        )
                    }
                } else {
                    // The section is titled by the tab's titleRes and has no action in the last
                    // slot.
                    LiveTvComponents.addRecordingSection(
                        rowScope,
                        (stateHolder as MutableState<RecordingTab>).value.titleRes,
                        typedRecordings,
                        openSettings,
                        RecordingSettingsActions(recordingViewModel, 7),
                        RecordingSettingsActions(recordingViewModel, 2),
                        StateUpdateHandler(13, hideAction),
                        null
                    )
                }
                Unit
            }

            else -> {
                // p1 is the LazyVerticalGrid scope
                val gridScope = p1 as w.j_2
                val sectionFn = ScheduleMapFunction(10)
                val list = callback as List<Any?>
                val listSize = list.size
                val sections = ListIndexMapper(sectionFn, list, 2)
                val keyFn = ListItemAccessor(list, 22)
                val itemSet = guideState as Set<Any?>
                val secondaryState = groupState as M.f0_2
                val onScrollToTop = source as (Any?) -> Unit
                val label = stateHolder as M.f0_2
                val itemLambda = titleState as d0.p_2
                val hideAction2 = sink as (Any?, Any?) -> Unit

                val itemContent = LazyItemContent2(list, onScrollToTop, label, itemLambda, hideAction2, itemSet, secondaryState)
                // Adds listSize entries to the grid scope, passing the section mapper, key
                // accessor and wrapped LazyItemContent2, which holds both callbacks, itemSet and
                // the two states.
                gridScope.b.b(
                    listSize,
                    w.h_2(
                        sections,
                        w.i_2.h,
                        keyFn,
                        U.b_2(1229287273, itemContent, true)
                    )
                )
                Unit
            }
        }
    }
}
