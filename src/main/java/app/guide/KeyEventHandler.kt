/*
 * Turns Compose key events on the guide screen into view-model calls and changes to shared state,
 * and returns true when it consumes the event. Key-up and key-down take separate branches. Key-up
 * stops repeats, settles an armed left press and acts on confirm. Key-down drives favourite moves,
 * the long-confirm menu, back and DPad navigation. A left press works in two phases: key-down arms
 * it and starts a delayed job, and key-up cancels that job and acts only if the job has not
 * already set the confirming flag.
 */
package app.guide

import android.view.KeyEvent
import androidx.compose.runtime.LongState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import app.model.Programme
import app.playback.PlaybackState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent

/**
 * DPad and key handling for the TV guide screen.
 *
 * Key-up handles the following:
 * - selection with center or enter
 * - the release of a left press that was armed on key-down
 * - stopping the repeated vertical moves
 *
 * Key-down handles the following:
 * - moving a favourite
 * - repeated moves
 * - the long press on left
 * - back and escape
 */
class KeyEventHandler(
    private val jobs: JobHolder,
    private val viewModel: GuideViewModel,
    private val scope: CoroutineScope,
    private val onReload: () -> Unit,
    private val isArmedState: MutableState<Boolean>,
    private val pendingJobState: MutableState<Job?>,
    private val isConfirmingState: MutableState<Boolean>,
    private val isPanelOpenState: MutableState<Boolean>,
    private val searchTextState: MutableState<String?>,
    private val uiStateSource: MutableState<TvGuideUiState>,
    private val isMenuOpenState: MutableState<Boolean>,
    private val onFavoriteSelected: (playlistId: Long, url: String, programme: Programme) -> Unit,
    private val onChannelSelected: (playlistId: Long, url: String, dvrBrowseGroup: String) -> Unit,
    private val isFavoritesMode: Boolean,
    private val listState: MutableIntState,
    private val controlsVisibleState: MutableState<Boolean>,
    private val controlsScroll: MutableIntState,
    private val selectedUrlState: MutableState<String?>,
    private val clock: LongState,
) : (ComposeKeyEvent) -> Boolean {

    /**
     * The native event supplies repeatCount, and the key code is compared with the
     * android.view.KeyEvent constants.
     */
    override fun invoke(o1: ComposeKeyEvent): Boolean {
        val ev = o1.nativeKeyEvent
        val key = o1.key.nativeKeyCode
        val vert = key == KeyEvent.KEYCODE_DPAD_UP || key == KeyEvent.KEYCODE_DPAD_DOWN
        val enter = key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER
        val isUp = o1.type == KeyEventType.KeyUp

        return if (isUp) {
            // Releasing up or down cancels the repeating move launched on key-down, so movement
            // stops exactly at release.
            if (vert) jobs.job?.cancel()
            if (key == KeyEvent.KEYCODE_DPAD_LEFT && isArmedState.value) {
                // Cancelling stops the delayed action if it has not fired within 600 ms; if it has
                // fired, isConfirmingState is already true and the block below is skipped.
                pendingJobState.value?.cancel()
                isArmedState.value = false
                // The release does nothing while a favourite is being moved (search text
                // non-null), while the panel is open, or after the delayed action has run.
                if (!isConfirmingState.value && !isPanelOpenState.value && searchTextState.value == null) {
                    val isLoading = uiStateSource.value.isLoading
                    val programme = uiStateSource.value.selectedProgrammeAtChannel
                    val now = System.currentTimeMillis()
                    // Example: a selected programme starting at 10:00 with now at 09:30 has start
                    // > now, so the guide steps back one programme instead of opening the panel; a
                    // null programme opens the panel once loading is done.
                    if (!isLoading && (programme == null || programme.startTimeMillis <= now)) {
                        isPanelOpenState.value = true
                    } else {
                        viewModel.seekProgram(-1)
                    }
                }
                // Cleared unconditionally so the next left press starts from a clean state.
                isConfirmingState.value = false
                true
            } else if (enter) {
                if (isMenuOpenState.value) {
                    isMenuOpenState.value = false
                } else if (isPanelOpenState.value) {
                    val groupRows = uiStateSource.value.groupRows
                    // listState holds the panel's focused index; an out-of-range index gives null
                    // and nothing happens, and header rows keep the panel open after selection.
                    groupRows.getOrNull(listState.intValue)?.also {
                        viewModel.selectGroup(it.key)
                        if (!it.isHeader) {
                            isPanelOpenState.value = false
                        }
                    }
                } else {
                    val rows = uiStateSource.value.rows
                    // selectedRowKey is used as an index into rows, so a missing row makes confirm
                    // a no-op.
                    val channel = rows.getOrNull(uiStateSource.value.selectedRowKey)?.channel
                    if (channel != null) {
                        val programme = uiStateSource.value.selectedProgrammeAtChannel
                        val now = System.currentTimeMillis()
                        // A programme starting after now is FUTURE, one ended at or before now
                        // goes to the catch-up check, and anything else, including no programme,
                        // is LIVE.
                        val streamType = if (programme != null && programme.startTimeMillis > now) {
                            StreamType.FUTURE
                        } else if (programme != null && programme.endTimeMillis <= now) {
                            // Ended programmes can be replayed only inside the channel's catch-up window.
                            if (channel.catchupSupported &&
                                programme.endTimeMillis > programme.startTimeMillis &&
                                programme.startTimeMillis >= catchupWindowStart(channel.catchupDays, now)
                            ) {
                                // The end > start test excludes zero-length entries even when they
                                // fall inside the window.
                                StreamType.CATCHUP
                            } else {
                                StreamType.UNAVAILABLE
                            }
                        } else {
                            StreamType.LIVE
                        }
                        when (streamType) {
                            StreamType.LIVE -> {
                                // The first press only selects the channel; a second press on it starts playback.
                                if (selectedUrlState.value == channel.url) {
                                    // Before handing off to playback, the scheduled refresh is
                                    // cancelled and the view model is marked as refreshing.
                                    viewModel.refreshScheduler.handler.cancel(viewModel.refreshTask)
                                    viewModel.isRefreshing = true
                                    PlaybackState.mode = PlaybackState.DEFAULT_MODE
                                    // The group passed on is the favourites key in favourites
                                    // mode, the selected key if it starts with the mine prefix,
                                    // and an empty string otherwise, including when no group is
                                    // selected.
                                    var dvrBrowseGroup = uiStateSource.value.selectedGroupKey
                                    if (isFavoritesMode) {
                                        dvrBrowseGroup = "__m3ufy_favorites__"
                                    } else if (dvrBrowseGroup == null || !dvrBrowseGroup.startsWith("__m3ufy_mine__")) {
                                        dvrBrowseGroup = ""
                                    }
                                    onChannelSelected(channel.playlistId, channel.url, dvrBrowseGroup)
                                } else {
                                    selectedUrlState.value = channel.url
                                }
                            }
                            StreamType.CATCHUP -> {
                                // programme is non-null here because CATCHUP is only chosen in the
                                // branch where programme != null.
                                onFavoriteSelected(channel.playlistId, channel.url, programme!!)
                            }
                            StreamType.FUTURE -> {
                                // A programme that has not started yet opens the controls drawer
                                // scrolled back to the top.
                                setDrawerOpen(controlsVisibleState, true)
                                controlsScroll.intValue = 0
                            }
                            StreamType.UNAVAILABLE -> {
                                // The status message is written through update, which applies the
                                // copy to the current value of the view model's state flow.
                                viewModel.uiState.update {
                                    it.copy(statusMessage = viewModel.appContext.getString(2131624169))
                                }
                            }
                        }
                    }
                }
                true
            } else {
                // Other releases are consumed only for vertical keys, matching how their key-down
                // is handled.
                vert
            }
        } else if (o1.type != KeyEventType.KeyDown) {
            // Event types other than up and down are left to other handlers.
            false
        } else {
            // Any key other than left disarms a pending left press, so its later release cannot
            // act.
            if (key != KeyEvent.KEYCODE_DPAD_LEFT) {
                pendingJobState.value?.cancel()
                isArmedState.value = false
                isConfirmingState.value = false
            }
            // While a favourite is moved, up and down shift it by one and left and right by 100000
            // in either direction; back and confirm fall through, and every other key is
            // swallowed.
            if (searchTextState.value != null) {
                when (key) {
                    KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> Unit
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        viewModel.moveFavourite(-1, searchTextState.value!!)
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        viewModel.moveFavourite(1, searchTextState.value!!)
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        viewModel.moveFavourite(-100000, searchTextState.value!!)
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        viewModel.moveFavourite(100000, searchTextState.value!!)
                        return true
                    }
                    else -> return true
                }
                // Back or confirm ends the move; the release of the confirm is swallowed.
                searchTextState.value = null
                // Confirm ends the move and also opens the menu, while back just ends it.
                if (enter) isMenuOpenState.value = true
                true
            } else if (!isPanelOpenState.value && enter && ev.repeatCount == 1) {
                setDrawerOpen(controlsVisibleState, true)
                controlsScroll.intValue = 0
                isMenuOpenState.value = true
                true
            } else if (enter) {
                true
            } else if (vert && ev.repeatCount > 0) {
                true
            } else if (key == KeyEvent.KEYCODE_BACK || key == KeyEvent.KEYCODE_ESCAPE) {
                // Holding back acts only once.
                if (ev.repeatCount > 0) {
                    return true
                }
                val programme = uiStateSource.value.selectedProgrammeAtChannel
                // Off-air is judged against clock rather than system time; for example, a
                // programme from 10:00 to 11:00 with clock at 11:00 has end <= clock, so it counts
                // as off air.
                val offAir = programme != null &&
                    (programme.startTimeMillis > clock.longValue || programme.endTimeMillis <= clock.longValue)
                // Back first closes the panel, then reloads when loaded and on air, and otherwise
                // jumps to live.
                if (isPanelOpenState.value) {
                    isPanelOpenState.value = false
                } else if (!uiStateSource.value.isLoading && !offAir) {
                    onReload()
                } else {
                    viewModel.jumpToLive()
                }
                true
            } else {
                when (key) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // The first step happens at once, and the launched job repeats it; the
                        // previous job is cancelled first so only one repeater runs.
                        viewModel.scrollToCurrentTime(isPanelOpenState, uiStateSource, listState, -1, 1)
                        jobs.job?.cancel()
                        jobs.job = scope.launch {
                            RepeatMoveAction(-1, viewModel, isPanelOpenState, uiStateSource, listState).run(this)
                        }
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        viewModel.scrollToCurrentTime(isPanelOpenState, uiStateSource, listState, 1, 1)
                        jobs.job?.cancel()
                        jobs.job = scope.launch {
                            RepeatMoveAction(1, viewModel, isPanelOpenState, uiStateSource, listState).run(this)
                        }
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (isPanelOpenState.value) {
                            jobs.job?.cancel()
                            // With the panel open, left moves the panel focus back to the first
                            // row.
                            listState.intValue = 0
                            return true
                        }
                        // Arm the left press; its release or the delayed action decides what happens.
                        if (!isArmedState.value) {
                            // Further key-downs while armed launch no extra jobs, so one press
                            // owns one delayed action.
                            isArmedState.value = true
                            isConfirmingState.value = false
                            pendingJobState.value = scope.launch {
                                // isConfirmingState is the flag this action sets, so after 600 ms
                                // it turns true and catch-up starts, which makes the release only
                                // reset the flags.
                                DelayedShowAction(viewModel, isConfirmingState).run(this)
                            }
                        }
                        true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Right closes an open panel, or else moves the selection forward one
                        // programme.
                        if (isPanelOpenState.value) {
                            isPanelOpenState.value = false
                        } else {
                            viewModel.seekProgram(1)
                        }
                        true
                    }
                    else -> false
                }
            }
        }
    }
}
