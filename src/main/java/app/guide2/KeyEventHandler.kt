/*
 * Builds the guide's key handler, where KeyDown events start actions or are swallowed and most
 * decisions land on the matching KeyUp. Shared MutableStates tie the two phases together:
 * pendingFilter, timerJob and seekJob track a hold of code 21, onOpenPip swallows the release that
 * follows a long press or a closed reordering, and job.job holds the repeat coroutine for vertical
 * keys. red marks the open group panel and redirects Enter, Back and code 22 to it, while
 * onOpenSearch, when set, takes every key for reordering favourites. Enter on a channel is
 * classified against the focused programme's times into live, catch-up, future or unavailable
 * handling.
 */
package app.guide2

import androidx.compose.runtime.LongState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.type
import androidx.lifecycle.viewModelScope
import app.model.Programme
import com.brivetor.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private fun ChannelListContent(
    job: ItemContentFactory,
    u: GuideViewModel,
    scope: CoroutineScope,
    onExit: () -> Unit,
    pendingFilter: MutableState<Boolean>,
    timerJob: MutableState<Job?>,
    seekJob: MutableState<Boolean>,
    red: MutableState<Boolean>,
    onOpenSearch: MutableState<String?>,
    guideState: State<GuideState>,
    onOpenPip: MutableState<Boolean>,
    onTuned: (Long, String, Programme) -> Unit,
    onOpenTv: (Long, String, String) -> Unit,
    onExitPip: Boolean,
    playlistCount: MutableIntState,
    seekState: MutableState<Boolean>,
    states: MutableIntState,
    tuneRequest: MutableState<String?>,
    currentTime: LongState
): (KeyEvent) -> Boolean = keyEvent@{ event ->
    val nativeEvent = event.nativeKeyEvent
    val code = event.key.nativeKeyCode
    val vertical = code == 19 || code == 20
    val enter = code == 23 || code == 66
    when {
        event.type == KeyEventType.KeyUp -> {
            if (vertical) {
                // Stops the repeatStep coroutine launched on the matching KeyDown, so stepping
                // ends when the key is released.
                job.job?.cancel()
            }

            // pendingFilter is only true when a code 21 KeyDown started the hold timer, so a
            // release after a press that took the red branch is not handled here.
            if (code == 21 && pendingFilter.value) {
                timerJob.value?.cancel()
                pendingFilter.value = false
                // seekJob true means the 600 ms timer already fired and played catch-up, so the
                // release does nothing more; a short press acts only when no panel or reordering
                // is open.
                if (!seekJob.value && !red.value && onOpenSearch.value == null) {
                    val isCatchUp = guideState.value.isCatchUp
                    val programme = guideState.value.focusedProgramme
                    val now = System.currentTimeMillis()
                    // A short press opens the group panel while live when the focused programme
                    // has started or there is none; otherwise it steps the cursor back by one.
                    if (!isCatchUp && (programme == null || programme.startMillis <= now)) {
                        red.value = true
                    } else {
                        u.moveCursor(-1)
                    }
                }
                seekJob.value = false
                true
            } else if (enter) {
                when {
                    // Swallows the release of a long Enter press, or of the Enter that closed
                    // reordering, so it does not also tune or select.
                    onOpenPip.value -> {
                        onOpenPip.value = false
                    }
                    red.value -> {
                        // playlistCount holds the panel's focused group index; an out-of-range
                        // index does nothing.
                        val idx = guideState.value.groups
                            .getOrNull(playlistCount.intValue)
                        if (idx != null) {
                            u.selectGroup(idx.id)
                            // Selecting a folder keeps the panel open; any other group closes it.
                            if (!idx.isFolder) red.value = false
                        }
                    }
                    else -> {
                        val g = guideState.value.channels
                        val selected = guideState.value.selectedIndex
                        val c = g.getOrNull(selected)?.channel
                        if (c != null) {
                            val i2 = guideState.value.focusedProgramme
                            val now2 = System.currentTimeMillis()
                            // A programme starting after now is FUTURE, an ended one is CATCHUP or
                            // UNAVAILABLE, and none or one airing now is LIVE. For example, with
                            // now at 1000, a programme 500..900 on a catch-up channel is CATCHUP
                            // only if 500 is at or after catchUpStart(archiveDays, 1000).
                            val kind = when {
                                i2 != null && i2.startMillis > now2 -> AnalyticsHolder.FUTURE
                                i2 != null && i2.endMillis <= now2 -> {
                                    val end = i2.endMillis
                                    val started = i2.startMillis
                                    // end > started rejects zero-length or inverted programmes.
                                    if (c.catchUp && end > started &&
                                        started >= catchUpStart(c.archiveDays, now2)
                                    ) {
                                        AnalyticsHolder.CATCHUP
                                    } else {
                                        AnalyticsHolder.UNAVAILABLE
                                    }
                                }
                                else -> AnalyticsHolder.LIVE
                            }
                            val id = c.playlistId
                            val url = c.url
                            when (kind) {
                                AnalyticsHolder.LIVE -> {
                                    // Enter must hit the same channel twice: the first press only
                                    // records its url in tuneRequest, and the second opens it.
                                    if (tuneRequest.value == url) {
                                        u.livePlayerHolder.session.attach(u.viewModelScope)
                                        u.initialized = true
                                        NowPlayingSource.current = NowPlayingSource.guide
                                        val currentPlayback = guideState.value.selectedGroupId
                                        // The group handed to onOpenTv is a fixed key when
                                        // onExitPip is set; otherwise it is the selected group id
                                        // only if that contains the fixed marker, else an empty
                                        // string.
                                        val group = if (onExitPip) {
                                            "__m3ufy_favorites__"
                                        } else {
                                            currentPlayback
                                                ?.takeIf {
                                                    it.contains(
                                                        "__m3ufy_mine__"
                                                    )
                                                } ?: ""
                                        }
                                        onOpenTv(id, url, group)
                                    } else {
                                        tuneRequest.value = url
                                    }
                                }
                                AnalyticsHolder.CATCHUP -> {
                                    // i2 is non-null here because CATCHUP is only chosen for a
                                    // non-null programme.
                                    onTuned(id, url, i2!!)
                                }
                                AnalyticsHolder.FUTURE -> {
                                    // Same action as the long Enter press: raises seekState and
                                    // resets states to 0.
                                    setToggleState(seekState, true)
                                    states.intValue = 0
                                }
                                AnalyticsHolder.UNAVAILABLE -> {
                                    // Only posts a message into the state; nothing is played.
                                    u.state.update {
                                        it.copy(
                                            message = u.appResources
                                                .getString(R.string.recording_unavailable)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                true
            } else {
                // Other releases are consumed only for vertical keys.
                vertical
            }
        }
        // Events that are neither KeyDown nor KeyUp are left unhandled.
        event.type != KeyEventType.KeyDown -> false
        else -> {
            // Any key other than code 21 aborts a pending hold: the timer is cancelled before it
            // can play catch-up, and the flags are cleared so the next code 21 release is not
            // taken as a short press.
            if (code != 21) {
                timerJob.value?.cancel()
                pendingFilter.value = false
                seekJob.value = false
            }

            when {
                // While onOpenSearch holds a value every key is consumed; vertical keys move that
                // favourite one place, and codes 21 and 22 pass -100000 and 100000 to
                // moveFavourite.
                onOpenSearch.value != null -> {
                    when (code) {
                        19 -> {
                            u.moveFavourite(-1, onOpenSearch.value!!)
                        }
                        20 -> {
                            u.moveFavourite(1, onOpenSearch.value!!)
                        }
                        21 -> {
                            u.moveFavourite(-100000, onOpenSearch.value!!)
                        }
                        22 -> {
                            u.moveFavourite(100000, onOpenSearch.value!!)
                        }
                        // Setting onOpenPip makes the following Enter release be swallowed instead
                        // of tuning.
                        4, 23, 66 -> {
                            onOpenSearch.value = null
                            if (enter) onOpenPip.value = true
                        }
                    }
                    true
                }

                // repeatCount == 1 fires once, on the first auto-repeat of a held Enter, and
                // onOpenPip then stops its release from tuning or selecting; this is skipped while
                // the group panel is open.
                !red.value && enter && nativeEvent.repeatCount == 1 -> {
                    setToggleState(seekState, true)
                    states.intValue = 0
                    onOpenPip.value = true
                    true
                }

                // Plain Enter presses are consumed here and acted on at KeyUp.
                enter -> true

                // Held vertical keys are driven by the repeatStep coroutine started on the first
                // press, so system auto-repeats are dropped.
                vertical && nativeEvent.repeatCount > 0 -> true

                // Back: close the group panel first, otherwise leave or return.
                code == 4 || code == 111 -> {
                    // Auto-repeats of Back are consumed without acting, so holding it handles at
                    // most one level.
                    if (nativeEvent.repeatCount > 0) {
                        return@keyEvent true
                    }
                    val programme = guideState.value.focusedProgramme
                    // notAiring is true when a focused programme does not cover currentTime: with
                    // currentTime 1000, a programme 500..900 counts, while 900..1100 does not.
                    // Leaving is only allowed while live and airing; otherwise Back calls
                    // backToLive instead.
                    val notAiring = programme != null &&
                        !(programme.startMillis <= currentTime.longValue &&
                            programme.endMillis > currentTime.longValue)
                    if (red.value) {
                        red.value = false
                    } else if (!guideState.value.isCatchUp && !notAiring) {
                        onExit()
                    } else {
                        u.backToLive()
                    }
                    true
                }

                else -> when (code) {
                    19 -> {
                        // Moves one step at once, then the launched coroutine keeps stepping until
                        // KeyUp cancels it; the previous job is cancelled first so only one runs.
                        scrollToNow(
                            u,
                            red,
                            guideState,
                            playlistCount,
                            -1,
                            keepCursor = 1
                        )
                        job.job?.cancel()
                        job.job = scope.launch {
                            repeatStep(-1, u, red, guideState, playlistCount)
                        }
                        true
                    }
                    20 -> {
                        // Same as code 19 with a step of +1.
                        scrollToNow(
                            u,
                            red,
                            guideState,
                            playlistCount,
                            1,
                            keepCursor = 1
                        )
                        job.job?.cancel()
                        job.job = scope.launch {
                            repeatStep(1, u, red, guideState, playlistCount)
                        }
                        true
                    }
                    21 -> {
                        // With the panel open, code 21 resets the panel index to 0 and never
                        // starts the hold timer.
                        if (red.value) {
                            job.job?.cancel()
                            playlistCount.intValue = 0
                            return@keyEvent true
                        }

                        // Repeated KeyDowns during the hold do not restart the timer; after 600 ms
                        // TimeColumnWidth sets seekJob and plays catch-up.
                        if (!pendingFilter.value) {
                            pendingFilter.value = true
                            seekJob.value = false
                            timerJob.value = scope.launch {
                                TimeColumnWidth(u, seekJob)
                            }
                        }
                        true
                    }
                    22 -> {
                        // Code 22 closes the group panel when it is open, else moves the cursor
                        // forward one.
                        if (red.value) {
                            red.value = false
                        } else {
                            u.moveCursor(1)
                        }
                        true
                    }
                    else -> false
                }
            }
        }
    }
}
