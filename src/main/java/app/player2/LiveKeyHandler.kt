/*
 * Routes remote-control key events for the live player. Invoked with stateIndex 0, it builds a
 * twin with stateIndex 1, installs that twin as KeyEventHub.handler and returns it in a
 * DisposableAction; the twin then gets each KeyEvent and reports whether it consumed it. Keys in
 * keyCodes go to handleMediaKeyDown. DPAD center/enter, down and left get tap-versus-hold handling
 * through single-element BooleanArray latches that persist between events, and any other key-down
 * goes to handleKeyDown. The Compose state holders are read to tell whether overlays are open and
 * written to open the panel, the selector or settings.
 */
package app.player2

import android.view.KeyEvent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.viewModelScope
import app.common.DisposableAction
import app.input.KeyEventHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each latch array is used only at index 0, as a flag that survives between events:
 * repeatKeyLatch, menuKeyLatch and okKeyLatch arm a pending tap of down, left and OK, while
 * downKeyLatch, leftKeyLatch and centerKeyLatch mark a hold that has already run its action.
 */
class LiveKeyHandler(
    private val centerKeyLatch: BooleanArray,
    private val downKeyLatch: BooleanArray,
    private val leftKeyLatch: BooleanArray,
    private val repeatKeyLatch: BooleanArray,
    private val viewModel: PlayerViewModel,
    private val menuKeyLatch: BooleanArray,
    private val okKeyLatch: BooleanArray,
    private val scope: CoroutineScope,
    private val playerState: MutableState<*>,
    private val isBuffering: MutableState<Boolean>,
    private val programInfo: MutableState<*>,
    private val errorInfo: MutableState<*>,
    private val isChannelListOpen: MutableState<Boolean>,
    private val isSettingsOpen: MutableState<Boolean>,
    private val isInfoOpen: MutableState<Boolean>,
    private val onExit: FocusRequester,
    private val channelSelector: MutableState<Boolean>,
    private val isGuideOpen: MutableState<Boolean>,
    private val channelNumberInput: MutableState<String>,
    private val isMenuOpen: MutableState<Boolean>,
    private val isPinPrompt: MutableState<Boolean>,
    private val isSearchOpen: MutableState<Boolean>,
    private val uiStateHolder: MutableState<PlayerUiState>,
    private val isPanelVisible: MutableState<Boolean>,
    private val numericSelection: MutableState<Boolean>,
    private val focusRequester: MutableIntState,
    private val isRecordingPending: MutableLongState,
    private val isZapPending: MutableState<Boolean>,
    private val isInfoKeyPending: MutableState<Boolean>,
    private val isTimeshiftMode: MutableState<Boolean>,
    private val isMultiviewShown: MutableState<Boolean>,
    private val isSubtitleShown: MutableState<Boolean>,
    private val isAudioShown: MutableState<Boolean>,
    private val isTeletextShown: MutableState<Boolean>,
    private val onShowChannels: FocusRequester,
    private val onDismiss: FocusRequester,
    private val isAndroidPlaceholder: MutableState<Boolean>,
    private val stateIndex: Int,
) : (Any?) -> Any? {

    // The arg is ignored when stateIndex is 0 and must be a KeyEvent otherwise; in the event
    // branch, true means the event was consumed and false lets it pass.
    override fun invoke(arg: Any?): Any? {
        when (stateIndex) {
            0 -> {
                // The twin is built from the same latch arrays and state holders, so both
                // instances share them; only stateIndex differs, which sends the twin's calls to
                // the event branch.
                val handler = LiveKeyHandler(
                    centerKeyLatch, downKeyLatch, leftKeyLatch, repeatKeyLatch, viewModel, menuKeyLatch,
                    okKeyLatch, scope, playerState, isBuffering, programInfo, errorInfo, isChannelListOpen,
                    isSettingsOpen, isInfoOpen, onExit, channelSelector, isGuideOpen, channelNumberInput,
                    isMenuOpen, isPinPrompt, isSearchOpen, uiStateHolder, isPanelVisible, numericSelection,
                    focusRequester, isRecordingPending, isZapPending, isInfoKeyPending, isTimeshiftMode,
                    isMultiviewShown, isSubtitleShown, isAudioShown, isTeletextShown, onShowChannels,
                    onDismiss, isAndroidPlaceholder, 1,
                )
                KeyEventHub.handler = handler
                // The DisposableAction gets the same twin instance that was installed in the hub.
                return DisposableAction(4, handler)
            }
            else -> {
                // An argument that is not a KeyEvent throws ClassCastException here.
                val event = arg as KeyEvent
                if (keyCodes.contains(event.keyCode)) {
                    return when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            // The key-down result is kept in numericSelection so the matching
                            // key-up reports the same consumed flag: a consumed down means a
                            // consumed up, and an unhandled down lets both pass.
                            numericSelection.value = handleMediaKeyDown(
                                viewModel, scope, playerState, isBuffering, programInfo, errorInfo,
                                isChannelListOpen, isSettingsOpen, isInfoOpen, onExit, channelSelector,
                                isGuideOpen, channelNumberInput, isMenuOpen, isPinPrompt, isSearchOpen,
                                uiStateHolder, isPanelVisible,
                            )
                            numericSelection.value
                        }
                        KeyEvent.ACTION_UP -> {
                            val handled = numericSelection.value
                            // Clearing it on release keeps a stale true from applying to the next
                            // media key press.
                            numericSelection.value = false
                            handled
                        }
                        else -> false
                    }
                }

                // A latched key swallows its remaining events until it is released
                val isEnterKey = event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                        event.keyCode == KeyEvent.KEYCODE_ENTER
                // centerKeyLatch is set only when a held OK opens the settings; without this
                // check, the later repeats and the release of that hold would be processed again
                // below.
                if (isEnterKey && centerKeyLatch[0]) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        // Only the release clears the latch; every repeat before it is consumed
                        // while it stays set.
                        centerKeyLatch[0] = false
                    }
                    return true
                }
                val isDownKey = event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                // Set at the first repeat of a held down key, so from the second repeat on, and on
                // release, no channel change or other handler runs.
                if (isDownKey && downKeyLatch[0]) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        downKeyLatch[0] = false
                    }
                    return true
                }
                val isLeftKey = event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                // Set at the first repeat of a held left key, so its release does not also run
                // onLeftKey after the catch-up jump.
                if (isLeftKey && leftKeyLatch[0]) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        leftKeyLatch[0] = false
                    }
                    return true
                }

                // The down, left and OK hold logic below applies only when every overlay and the
                // selector are closed, no error or program info is set and nothing is buffering;
                // otherwise those keys go to handleKeyDown on key-down and return false on other
                // actions.
                val overlaysClosed = !isGuideOpen.value && !isMenuOpen.value && !isSearchOpen.value &&
                        !isPinPrompt.value && !isSettingsOpen.value && !isInfoOpen.value &&
                        !isChannelListOpen.value && !isSelectorOpen(channelSelector) &&
                        errorInfo.value == null && programInfo.value == null && !isBuffering.value

                // With the selector open, releasing OK confirms the choice through
                // confirmSelection.
                if (isEnterKey && isSelectorOpen(channelSelector) && event.action == KeyEvent.ACTION_UP) {
                    confirmSelection(focusRequester, channelSelector, isMenuOpen, uiStateHolder, viewModel)
                    return true
                }
                // Swallowing the key-down and repeats here keeps OK from also arming a tap or
                // opening settings while the selector is open.
                if (isEnterKey && isSelectorOpen(channelSelector)) {
                    return true
                }

                // DPAD_DOWN: short press changes channel, first repeat runs the long-press action
                if (isDownKey && uiStateHolder.value.hasPlayback && overlaysClosed &&
                    !isSelectorOpen(channelSelector)
                ) {
                    // Actions other than down and up skip this block and reach the final check,
                    // which returns false for them.
                    when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            when (event.repeatCount) {
                                // A fresh press only arms the tap; the channel change waits for
                                // the release, so a hold can cancel it.
                                0 -> repeatKeyLatch[0] = true
                                1 -> {
                                    // Disarming the tap means the release after a hold never
                                    // changes channel, even when no recent-channel action runs.
                                    repeatKeyLatch[0] = false
                                    // With no recent channels, or with live_down_action set to
                                    // zap, the hold does nothing beyond latching.
                                    if (uiStateHolder.value.recentChannels.isNotEmpty()) {
                                        // A stored null falls back to recent, the same as a
                                        // missing key.
                                        val downAction = viewModel.preferences.store
                                            .getString("live_down_action", "recent") ?: "recent"
                                        if (downAction != "zap") {
                                            touchActivity(isRecordingPending, isZapPending)
                                            isPanelVisible.value = true
                                            // The panel, focus index 1 and the selector flag are
                                            // all set before the job is launched, so the selector
                                            // is already open when RecentChannelsJob runs.
                                            focusRequester.intValue = 1
                                            channelSelector.value = true
                                            // This list comes from viewModel.state rather than
                                            // uiStateHolder, so the job starts only if this list
                                            // is non-empty too.
                                            val recent = viewModel.state.value.recentChannels
                                            if (recent.isNotEmpty()) {
                                                viewModel.viewModelScope.launch(
                                                    block = RecentChannelsJob(viewModel, recent),
                                                )
                                            }
                                        }
                                    }
                                    // Latched whether or not the recent action ran, so later
                                    // repeats and the release are swallowed by the check at the
                                    // top.
                                    downKeyLatch[0] = true
                                }
                            }
                            // Repeats beyond the first never get here, because repeat 1 always
                            // sets downKeyLatch and the check at the top catches them.
                            return true
                        }
                        KeyEvent.ACTION_UP -> {
                            val wasPressed = repeatKeyLatch[0]
                            repeatKeyLatch[0] = false
                            // Only a release that comes before the first repeat counts as a tap
                            // and runs changeChannel(-1).
                            if (wasPressed) {
                                touchActivity(isRecordingPending, isZapPending)
                                viewModel.changeChannel(-1)
                            }
                            return true
                        }
                    }
                }

                // DPAD_LEFT: first repeat jumps back 30 seconds on a live channel with catch-up
                if (isLeftKey && uiStateHolder.value.hasPlayback && overlaysClosed &&
                    !isSelectorOpen(channelSelector)
                ) {
                    when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            when (event.repeatCount) {
                                // Arms the left tap; onLeftKey runs only if the key is released
                                // before its first repeat.
                                0 -> menuKeyLatch[0] = true
                                1 -> {
                                    // Disarming here stops the release from running onLeftKey
                                    // after the hold.
                                    menuKeyLatch[0] = false
                                    touchActivity(isRecordingPending, isZapPending)
                                    isPanelVisible.value = true
                                    // The jump applies only on live streams that are not already
                                    // timeshifting; otherwise the hold just shows the panel and
                                    // latches.
                                    if (viewModel.streamType == StreamType.LIVE &&
                                        !viewModel.state.value.isTimeshifting
                                    ) {
                                        val channel = viewModel.currentChannel()
                                        if (channel != null) {
                                            // A channel without catch-up gets a message string
                                            // instead of a jump.
                                            if (!channel.hasCatchup) {
                                                viewModel.messages.value = viewModel.context.getString(2131624564)
                                            } else {
                                                // The start point is 30000 ms before the live clock,
                                                // or before the device time when liveClockMs is
                                                // null; for example, a live clock of 1,000,000 gives
                                                // startMs 970,000.
                                                val startMs = (viewModel.liveClockMs
                                                    ?: System.currentTimeMillis()) - 30000L
                                                viewModel.messages.value =
                                                    viewModel.context.getString(2131624563, 30L)
                                                // The current channel is read again, and
                                                // CatchupPlaybackJob is launched only if it is still
                                                // non-null.
                                                val current = viewModel.currentChannel()
                                                if (current != null) {
                                                    viewModel.viewModelScope.launch(
                                                        block = CatchupPlaybackJob(viewModel, current, startMs, "m3u8"),
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    // Latched in every case of this hold, so the release and any
                                    // further repeats are swallowed at the top.
                                    leftKeyLatch[0] = true
                                }
                            }
                            return true
                        }
                        KeyEvent.ACTION_UP -> {
                            val wasPressed = menuKeyLatch[0]
                            menuKeyLatch[0] = false
                            if (wasPressed) {
                                touchActivity(isRecordingPending, isZapPending)
                                // The tap runs onLeftKey with the left key mode read from
                                // preferences at release time.
                                onLeftKey(
                                    isMenuOpen, isRecordingPending, isZapPending, isPanelVisible, focusRequester,
                                    channelSelector, isGuideOpen, channelNumberInput,
                                    viewModel.preferences.leftKeyMode(),
                                )
                            }
                            return true
                        }
                    }
                }

                // OK/ENTER: short press runs the configured action, first repeat opens the settings
                if (isEnterKey && uiStateHolder.value.hasPlayback && overlaysClosed) {
                    // No selector check is needed here, because OK with the selector open has
                    // already returned above.
                    when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            when (event.repeatCount) {
                                // Arms the OK tap, which is resolved on release unless the key is
                                // held to its first repeat.
                                0 -> okKeyLatch[0] = true
                                1 -> {
                                    // Disarming the tap and setting centerKeyLatch together mean
                                    // the hold opens settings only once and its release runs no OK
                                    // action.
                                    okKeyLatch[0] = false
                                    isSettingsOpen.value = true
                                    centerKeyLatch[0] = true
                                }
                            }
                            return true
                        }
                        KeyEvent.ACTION_UP -> {
                            val wasPressed = okKeyLatch[0]
                            okKeyLatch[0] = false
                            // When a pause state exists, a tap toggles pause regardless of
                            // live_ok_action.
                            if (wasPressed && uiStateHolder.value.pauseState != null) {
                                touchActivity(isRecordingPending, isZapPending)
                                togglePause(viewModel, uiStateHolder, isInfoKeyPending)
                                return true
                            }
                            if (wasPressed) {
                                // A stored null falls back to info; any value other than pause or
                                // channels, info included, only shows the panel.
                                val okAction = viewModel.preferences.store
                                    .getString("live_ok_action", "info") ?: "info"
                                when (okAction) {
                                    "pause" -> {
                                        touchActivity(isRecordingPending, isZapPending)
                                        togglePause(viewModel, uiStateHolder, isInfoKeyPending)
                                    }
                                    "channels" -> {
                                        touchActivity(isRecordingPending, isZapPending)
                                        isGuideOpen.value = true
                                        // Opening the guide also hides the channel number input.
                                        setChannelInputVisible(channelNumberInput, false)
                                    }
                                    else -> {
                                        touchActivity(isRecordingPending, isZapPending)
                                        isPanelVisible.value = true
                                    }
                                }
                            }
                            // The release is consumed even when no tap was armed, as after a hold.
                            return true
                        }
                    }
                }

                // Events of these keys that were not consumed above, and any other key that is not
                // a key-down, are returned as unhandled.
                if (event.action != KeyEvent.ACTION_DOWN) {
                    return false
                }
                // Remaining key-downs, including down, left and OK while an overlay is open, go to
                // handleKeyDown with the key code and all the state holders.
                return handleKeyDown(
                    viewModel, scope, isGuideOpen, isMenuOpen, isSearchOpen, isPinPrompt, isSettingsOpen,
                    isInfoOpen, isChannelListOpen, errorInfo, programInfo, isBuffering, playerState,
                    isTimeshiftMode, isMultiviewShown, isSubtitleShown, isAudioShown, isRecordingPending,
                    isZapPending, isTeletextShown, onShowChannels, onDismiss, channelSelector, uiStateHolder,
                    focusRequester, isPanelVisible, channelNumberInput, isAndroidPlaceholder, isInfoKeyPending,
                    event.keyCode,
                )
            }
        }
    }
}
