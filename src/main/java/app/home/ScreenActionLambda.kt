/*
 * Supplies one callback class whose body is chosen by an integer set by a private constructor,
 * with four public constructors that fix the variant and fill seven untyped slots. Variant 0
 * handles a popular-item click, 1 dispatches a favourites menu action by string id, 2 fills the
 * recordings list, and 3 fills a grid. Each body casts arg0 and the captured slots back to the
 * types its constructor accepted. The casts run only at call time, so the slot order in a
 * constructor must match the order in which that variant reads the slots.
 */
package app.home

import androidx.lifecycle.viewModelScope
import app.channels.ui.ChannelLambda
import app.channels.ui.FavoritesRefreshLambda
import app.channels.ui.FavoritesViewModel
import app.check.ContentTypeProvider
import app.check.ItemComparator
import app.check.ItemContentLambda
import app.episodes.ui.KeyProvider
import app.griditems.GridItemProvider
import app.player.HeadRemindersContent
import app.player.ReminderItemContent
import app.recordings.ReminderActions
import app.recordings.ReminderKeyFactory
import app.recordings.ReminderSaver
import app.recordings.ReminderTab
import app.recordings.ReminderUiState
import app.rows.RowItemFactory
import app.sections.PlayerHolder
import app.spans.GridSpanProvider
import app.streams.StreamInfo
import com.brivetor.app.R
import com.brivetor.app.data.local.entity.RecordingEntity
import com.brivetor.app.patch.Navigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click and list-content callbacks; [variant] picks the body and the
 * meaning of the captured values.
 */
class ScreenActionLambda private constructor(
    /** Selects the body variant. */
    private val variant: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: Any?,
    private val seventh: Any?,
) : (Any?) -> Any? {

    /** Popular item click. */
    constructor(
        onPoster: (Any?) -> Any?,
        posterState: L.c0_2,
        onResult: (Any?, Any?) -> Any?,
        scope: CoroutineScope,
        viewModel: HomeViewModel,
        onResume: (Any?) -> Any?,
        onOpen: (Any?, Any?) -> Any?,
    ) : this(0, onPoster, posterState, onResult, scope, viewModel, onResume, onOpen)

    /** Action picked by id; ids without a dialog run in the view model. */
    constructor(
        stream: StreamInfo,
        viewModel: FavoritesViewModel,
        menuState: L.c0_2,
        reorderState: L.c0_2,
        groupState: L.c0_2,
        guideState: L.c0_2,
        logoState: L.c0_2,
    ) : this(1, stream, viewModel, menuState, reorderState, groupState, guideState, logoState)

    /** Recordings list content. */
    constructor(
        recordings: List<RecordingEntity>,
        onResult: (Any?) -> Any?,
        tabState: L.c0_2,
        actions: ReminderActions,
        undoVisibleState: L.c0_2,
        historyOpenState: L.c0_2,
        remindersState: L.c0_2,
    ) : this(2, recordings, onResult, tabState, actions, undoVisibleState, historyOpenState, remindersState)

    /** Grid content. */
    constructor(
        items: List<*>,
        onItem: (Any?) -> Any?,
        primaryState: L.g0_2,
        focusTarget: c0.p_2,
        onItemAction: (Any?, Any?) -> Any?,
        selected: Set<*>,
        secondaryState: L.g0_2,
    ) : this(3, items, onItem, primaryState, focusTarget, onItemAction, selected, secondaryState)

    /**
     * A slot whose value has the wrong type fails with ClassCastException when invoked, not when
     * constructed; every path ends by returning Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg0: Any?): Any? {
        when (variant) {
            0 -> {
                val item = arg0 as PopularItem

                // When Navigation.open returns true the click stops here, so the poster callback,
                // onResult and the coroutine never run.
                if (Navigation.open(item, third)) return Unit

                // Prefer the IMDb id; fall back to the playlist item id, then the title.
                val key = if (item.imdbId.isBlank()) {
                    item.playlistItemId ?: item.title
                } else {
                    item.imdbId
                }
                // The stored poster is used only when it belongs to this key.
                val gatePair = (second as L.c0_2).value as Pair<String, String?>?
                val tmdb = gatePair?.takeIf { it.first == key }?.second
                val gatedPoster = tmdb ?: item.posterUrl
                (first as (Any?) -> Any?).invoke(gatedPoster)

                // onResult always receives the raw imdbId, even when it is blank and the poster
                // key above fell back to another value.
                val tappedImdbId = item.imdbId
                val onResult = third as (Any?, Any?) -> Any?
                if (!item.isSeries) {
                    onResult.invoke(tappedImdbId, false)
                } else {
                    val vm = fifth as HomeViewModel
                    val onResume = sixth as (Any?) -> Any?
                    val onOpen = seventh as (Any?, Any?) -> Any?
                    // Movies go straight to onResult; series are resolved in a coroutine.
                    (fourth as CoroutineScope).launch {
                        // The launched job is a child of the captured scope, so it ends with that
                        // scope; onResult is also handed on for the series path.
                        PopularItemPlayback(vm, item, onResume, onOpen, onResult).run()
                    }
                }
            }

            1 -> {
                val kind = arg0 as String
                (third as L.c0_2).value = null
                val vm = second as FavoritesViewModel
                val result = first as StreamInfo
                // Only the four exact lowercase ids set a dialog state; any other string falls to
                // else and launches FavoritesRefreshLambda on the view model's scope.
                when (kind) {
                    "logo" -> (seventh as L.c0_2).value = result
                    "reorder" -> (fourth as L.c0_2).value = a2.a_2.x(result)
                    "guide" -> (sixth as L.c0_2).value = result
                    "group" -> (fifth as L.c0_2).value = result
                    else -> vm.viewModelScope.launch { FavoritesRefreshLambda(vm, result).run() }
                }
            }

            2 -> {
                val scope = arg0 as v.h_2
                val tab = (third as L.c0_2).value as ReminderTab
                val recordings = first as List<RecordingEntity>
                val vm = fourth as ReminderActions
                val onResult = second as (Any?) -> Any?
                val undoVisibleState = fifth as L.c0_2
                val historyOpenState = sixth as L.c0_2
                // Only SCHEDULED splits by state, and a recording whose state is neither
                // "recording" nor "waiting" is left out of this tab; with states recording,
                // waiting and failed, one row goes to each of the first two sections and none goes
                // to failed.
                if (tab == ReminderTab.SCHEDULED) {
                    val recording = recordings.filter { it.state == "recording" }
                    PlayerHolder.renderSection(
                        scope, R.string.playlist_keywords_empty, recording, onResult,
                        ReminderSaver(vm, 1), ReminderSaver(vm, 3),
                        ChannelLambda(14, undoVisibleState), ChannelLambda(15, historyOpenState),
                    )
                    val waiting = recordings.filter { it.state == "waiting" }
                    // Waiting items are sorted with ItemComparator(9), while recording items keep
                    // their list order.
                    PlayerHolder.renderSection(
                        scope, R.string.playlist_keywords_title, waiting.sortedWith(ItemComparator(9)), onResult,
                        ReminderSaver(vm, 4), ReminderSaver(vm, 5),
                        ChannelLambda(16, undoVisibleState), ChannelLambda(17, historyOpenState),
                    )
                    val reminders = (seventh as L.c0_2).value as ReminderUiState
                    val rs = reminders.reminders
                    val headView = ReminderSaver(vm, 6)
                    // The reminders header and rows are added only when the list is non-empty, and
                    // the row count equals rs.size.
                    if (rs.isNotEmpty()) {
                        v.h_2.X(scope, "head-reminders", T.b_2(-351578829, HeadRemindersContent(rs, 1), true), 2)
                        scope.Y(
                            rs.size,
                            RowItemFactory(KeyProvider(23), rs, 12),
                            ContentTypeProvider(rs, 29),
                            T.b_2(-632812321, ReminderItemContent(rs, headView, 1), true),
                        )
                    }
                } else {
                    // Other tabs show the whole list in one section and pass null where SCHEDULED
                    // passes the history-state callback.
                    PlayerHolder.renderSection(
                        scope, tab.labelRes, recordings, onResult,
                        ReminderSaver(vm, 7), ReminderSaver(vm, 2),
                        ChannelLambda(13, undoVisibleState), null,
                    )
                }
            }

            else -> {
                // Any variant other than 0, 1 or 2 lands here, so variant 3 is the grid; the item
                // count is items.size and spans come from GridSpanProvider(10) inside
                // GridItemProvider.
                val scope = arg0 as w.j_2
                val spanProvider = GridSpanProvider(10)
                val items = first as List<*>
                val factory = GridItemProvider(spanProvider, items, 2)
                scope.b.b(items.size, w.h_2(
                    factory,
                    w.i_2.h,
                    ReminderKeyFactory(items, 22),
                    T.b_2(
                        1229287273,
                        ItemContentLambda(
                            items,
                            second as (Any?) -> Any?,
                            third as L.g0_2,
                            fourth as c0.p_2,
                            fifth as (Any?, Any?) -> Any?,
                            sixth as Set<*>,
                            seventh as L.g0_2,
                        ),
                        true,
                    ),
                ))
            }
        }
        return Unit
    }
}
