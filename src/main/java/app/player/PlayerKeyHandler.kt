/*
 * Turns Android key events on the player screen into player actions, and registers itself as the
 * key handler the app uses while a Compose effect is active. One class plays two roles, chosen by
 * stateIndex. With 0 it is the DisposableEffect body: it builds a copy with index 1 and publishes
 * it in AppHolder.instance. With any other index, invoke handles a key event and returns whether
 * it was consumed. Events pass through ordered stages: keys kept from down to up, swallowing the
 * tail of a long press, the locked center key, live-only DOWN, LEFT and OK short/long-press logic,
 * and finally PlayerKeyActions.handleKeyDown. The one-element BooleanArrays are shared by both
 * roles and persist between events, so press state carries from a key's ACTION_DOWN to its
 * ACTION_UP.
 */
package app.player

import app.player2.PlayerViewModel

import android.view.KeyEvent
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import app.AppHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.check.SelectedItem

/**
 * Every state object and array comes from the caller and is shared with it, so the writes made
 * here are what the surrounding UI observes.
 */
class PlayerKeyHandler(
    val centerKeyHeld: BooleanArray,        // index 0: OK long-press fired, swallow the following release
    val downKeyHeld: BooleanArray,          // index 0: DOWN long-press fired, swallow the following release
    val leftKeyHeld: BooleanArray,          // index 0: LEFT long-press fired, swallow the following release
    val upKeyHeld: BooleanArray,            // index 0: DOWN pressed, short press still pending
    val viewModel: PlayerViewModel,
    val rightKeyHeld: BooleanArray,         // index 0: LEFT pressed, short press still pending
    val okKeyHeld: BooleanArray,            // index 0: OK pressed, short press still pending
    val scope: CoroutineScope,
    val menuState: MutableState<Boolean>,
    val overlayState: MutableState<Boolean>,
    val dialogState: MutableState<PlayerDialog?>,
    val selectedItemState: MutableState<SelectedItem?>,
    val channelsVisibleState: MutableState<Boolean>,
    val pausedState: MutableState<Boolean>,
    val infoState: MutableState<Boolean>,
    val playbackState: c0.p_2,
    val lockedState: MutableState<Boolean>,
    val channelListState: MutableState<Boolean>,
    val bufferingState: MutableState<Boolean>,
    val keyOverlayState: MutableState<Boolean>,
    val modeState: MutableState<Boolean>,
    val zapState: MutableState<Boolean>,
    val recentState: State<PlayerUiState>,
    val muteState: MutableState<Boolean>,
    val centerActiveState: MutableState<Boolean>,
    val keyTimerState: MutableIntState,
    val keyTimerHandle: L.h0_2,
    val zapPendingState: MutableState<Boolean>,
    val menuPendingState: MutableState<Boolean>,
    val pendingState: MutableState<Boolean>,
    val seekState: MutableState<Boolean>,
    val volumeState: MutableState<Boolean>,
    val aspectState: MutableState<Boolean>,
    val subtitleState: MutableState<Boolean>,
    val playerScopeState: c0.p_2,
    val pendingKeyState: c0.p_2,
    val channelPendingState: MutableState<Boolean>,
    val stateIndex: Int,
) : (Any?) -> Any? {
    // The argument type depends on the role: a DisposableEffectScope for index 0 and a KeyEvent
    // otherwise, and a mismatch fails the cast. The result is the dispose result for index 0 and a
    // Boolean consumed flag for key events.
    override fun invoke(p1: Any?): Any? {
        when (this.stateIndex) {
            0 -> {
                // Publish a key handler for the lifetime of the effect
                val handler = PlayerKeyHandler(
                    centerKeyHeld,
                    downKeyHeld,
                    leftKeyHeld,
                    upKeyHeld,
                    viewModel,
                    rightKeyHeld,
                    okKeyHeld,
                    scope,
                    menuState,
                    overlayState,
                    dialogState,
                    selectedItemState,
                    channelsVisibleState,
                    pausedState,
                    infoState,
                    playbackState,
                    lockedState,
                    channelListState,
                    bufferingState,
                    keyOverlayState,
                    modeState,
                    zapState,
                    recentState,
                    muteState,
                    centerActiveState,
                    keyTimerState,
                    keyTimerHandle,
                    zapPendingState,
                    menuPendingState,
                    pendingState,
                    seekState,
                    volumeState,
                    aspectState,
                    subtitleState,
                    playerScopeState,
                    pendingKeyState,
                    channelPendingState,
                    1
                )
                // Publishing replaces any handler already stored, so the most recently started
                // effect receives key events.
                AppHolder.instance = handler
                return (p1 as DisposableEffectScope).onDispose {
                    // The identity check stops an older effect that is disposed late from clearing
                    // a handler published by a newer one.
                    if (AppHolder.instance === handler) {
                        AppHolder.instance = null
                    }
                }
            }

            else -> {
                val keyEvent = p1 as KeyEvent
                val isKey = keyEvent.keyCode in PlayerKeyActions.heldKeyCodes
                // Keys whose ACTION_DOWN result is kept until ACTION_UP
                if (isKey) {
                    return when (keyEvent.action) {
                        KeyEvent.ACTION_DOWN -> {
                            // The result is stored so that the matching ACTION_UP is consumed
                            // exactly when the down was; each auto-repeat down overwrites it with
                            // the latest result.
                            centerActiveState.value = PlayerKeyActions.handleHeldKeyDown(
                                viewModel,
                                scope,
                                menuState,
                                overlayState,
                                dialogState,
                                selectedItemState,
                                channelsVisibleState,
                                pausedState,
                                infoState,
                                playbackState,
                                lockedState,
                                channelListState,
                                bufferingState,
                                keyOverlayState,
                                modeState,
                                zapState,
                                recentState,
                                muteState
                            )
                            centerActiveState.value
                        }
                        KeyEvent.ACTION_UP -> {
                            // Clearing the stored result means a later release with no preceding
                            // down is not consumed.
                            val wasActive = centerActiveState.value
                            centerActiveState.value = false
                            wasActive
                        }
                        else -> false
                    }
                }

                // ENTER is treated the same as DPAD_CENTER in every branch below.
                val isCenterKey = keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.keyCode == KeyEvent.KEYCODE_ENTER
                // Swallow the rest of a key press whose long-press action already fired
                if (isCenterKey && centerKeyHeld[0]) {
                    // Only the release clears the flag, so further auto-repeat downs of the same
                    // press stay consumed as well.
                    if (keyEvent.action == KeyEvent.ACTION_UP) {
                        centerKeyHeld[0] = false
                    }
                    return true
                }
                val isDownKey = keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                if (isDownKey && downKeyHeld[0]) {
                    if (keyEvent.action == KeyEvent.ACTION_UP) {
                        downKeyHeld[0] = false
                    }
                    return true
                }
                val isLeftKey = keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                if (isLeftKey && leftKeyHeld[0]) {
                    if (keyEvent.action == KeyEvent.ACTION_UP) {
                        leftKeyHeld[0] = false
                    }
                    return true
                }

                // The live DOWN, LEFT and OK press handling below runs only in this state. When
                // any list, overlay, dialog, selection, pause, info or lock is showing, those keys
                // fall through to handleKeyDown on down and are not consumed on up.
                val isPlayerIdle = !channelListState.value &&
                    !keyOverlayState.value &&
                    !zapState.value &&
                    !modeState.value &&
                    !pausedState.value &&
                    !infoState.value &&
                    !channelsVisibleState.value &&
                    !PlayerKeyActions.readFlag(lockedState) &&
                    selectedItemState.value == null &&
                    dialogState.value == null &&
                    !overlayState.value

                // 1. Center key while the panel is open: act on release only
                if (isCenterKey && PlayerKeyActions.readFlag(lockedState) && keyEvent.action == KeyEvent.ACTION_UP) {
                    PlayerKeyActions.confirmSelection(
                        keyTimerState,
                        lockedState,
                        keyOverlayState,
                        recentState,
                        viewModel
                    )
                    return true
                }
                // The down and repeats of that press are consumed without any action, so no later
                // branch sees them; this is why the OK branch needs no lock check of its own.
                if (isCenterKey && PlayerKeyActions.readFlag(lockedState)) {
                    return true
                }

                // 2a. DOWN — short/long press (live only)
                if (isDownKey && recentState.value.isLive && isPlayerIdle && !PlayerKeyActions.readFlag(lockedState)) {
                    when (keyEvent.action) {
                        KeyEvent.ACTION_DOWN -> {
                            when (keyEvent.repeatCount) {
                                // repeatCount 0 only marks a short press as pending; the short
                                // action fires on ACTION_UP unless an auto-repeat cancelled it
                                // first.
                                0 -> upKeyHeld[0] = true

                                // The first auto-repeat counts as the long press. It drops the
                                // pending short press and, when recent channels exist and
                                // live_down_action is anything other than zap (the default is
                                // recent), opens the recent list.
                                1 -> {
                                    upKeyHeld[0] = false
                                    if (recentState.value.recentChannels.isNotEmpty()) {
                                        val downAction = viewModel.preferences.profile.getString("live_down_action", "recent") ?: "recent"
                                        if (downAction != "zap") {
                                            PlayerKeyActions.resetKeyTimer(keyTimerHandle, zapPendingState)
                                            muteState.value = true
                                            keyTimerState.intValue = 1
                                            lockedState.value = true
                                            val recentChannels = viewModel.uiState.value.recentChannels
                                            if (recentChannels.isNotEmpty()) {
                                                // openRecent runs in viewModelScope, so it is tied
                                                // to the view model rather than to the composable's
                                                // scope.
                                                viewModel.viewModelScope.launch {
                                                    viewModel.openRecent(recentChannels)
                                                }
                                            }
                                        }
                                    }
                                    // This flag is set even when no action ran, so the later
                                    // repeats (repeatCount above 1) and the release of this press
                                    // are swallowed by the check near the top.
                                    downKeyHeld[0] = true
                                }
                            }
                            return true
                        }
                        KeyEvent.ACTION_UP -> {
                            // A release switches channel by -1 only if the long press never fired,
                            // and the key timer is reset first.
                            val wasHeld = upKeyHeld[0]
                            upKeyHeld[0] = false
                            if (wasHeld) {
                                PlayerKeyActions.resetKeyTimer(keyTimerHandle, zapPendingState)
                                viewModel.switchChannel(-1)
                            }
                            return true
                        }
                    }
                }

                // 2b. LEFT — short/long press (live only)
                if (isLeftKey && recentState.value.isLive && isPlayerIdle && !PlayerKeyActions.readFlag(lockedState)) {
                    when (keyEvent.action) {
                        KeyEvent.ACTION_DOWN -> {
                            when (keyEvent.repeatCount) {
                                // LEFT uses the same pattern as DOWN: pending on the first down,
                                // short action on release.
                                0 -> rightKeyHeld[0] = true

                                // A long LEFT press starts time-shifted playback of the current
                                // channel, but only when content is live and not already
                                // time-shifted. A channel without archive only gets an error
                                // message.
                                1 -> {
                                    rightKeyHeld[0] = false
                                    PlayerKeyActions.resetKeyTimer(keyTimerHandle, zapPendingState)
                                    muteState.value = true
                                    if (viewModel.contentType == ContentType.LIVE && !viewModel.uiState.value.isTimeshift) {
                                        val channel = viewModel.currentChannel()
                                        if (channel != null) {
                                            if (!channel.hasArchive) {
                                                viewModel.errorState2.value = viewModel.context.getString(2131624541)
                                            } else {
                                                // Jump 30 seconds back from the buffer start
                                                val startMs = (viewModel.bufferStartMs ?: System.currentTimeMillis()) - 30000L
                                                // For example, a bufferStartMs of 1,000,000 gives a
                                                // startMs of 970,000. With no buffer start, the
                                                // current clock is used, so playback starts 30
                                                // seconds before now. The same 30 is passed into the
                                                // message.
                                                viewModel.errorState2.value = viewModel.context.getString(2131624540, 30L)
                                                // The channel is looked up again, and the launch is
                                                // skipped if it is now null.
                                                viewModel.currentChannel()?.let { archiveChannel ->
                                                    viewModel.viewModelScope.launch {
                                                        viewModel.startTimeshift(archiveChannel, startMs, "m3u8")
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // As with DOWN, the flag is set on every long press, even one
                                    // that started nothing, so the rest of the press is swallowed.
                                    leftKeyHeld[0] = true
                                }
                            }
                            return true
                        }
                        KeyEvent.ACTION_UP -> {
                            val wasRightHeld = rightKeyHeld[0]
                            rightKeyHeld[0] = false
                            // A short LEFT press runs handleLeftPress only on release, after the
                            // long-press path has had its chance to cancel it.
                            if (wasRightHeld) {
                                PlayerKeyActions.resetKeyTimer(keyTimerHandle, zapPendingState)
                                PlayerKeyActions.handleLeftPress(
                                    keyOverlayState,
                                    keyTimerHandle,
                                    zapPendingState,
                                    muteState,
                                    keyTimerState,
                                    lockedState,
                                    channelListState,
                                    bufferingState,
                                    viewModel.preferences.getBlankValue()
                                )
                            }
                            return true
                        }
                    }
                }

                // 2c. OK / DPAD_CENTER — short/long press (live only)
                if (isCenterKey && recentState.value.isLive && isPlayerIdle) {
                    when (keyEvent.action) {
                        KeyEvent.ACTION_DOWN -> {
                            when (keyEvent.repeatCount) {
                                // OK follows the same pending-then-release pattern, so the short
                                // action waits for ACTION_UP.
                                0 -> okKeyHeld[0] = true

                                // A long OK press sets pausedState, which makes isPlayerIdle false
                                // for the following events, and marks the rest of the press to be
                                // swallowed.
                                1 -> {
                                    okKeyHeld[0] = false
                                    pausedState.value = true
                                    centerKeyHeld[0] = true
                                }
                            }
                            return true
                        }
                        KeyEvent.ACTION_UP -> {
                            val wasOkHeld = okKeyHeld[0]
                            okKeyHeld[0] = false
                            // When a current program is known, a short press always toggles pause,
                            // whatever live_ok_action says.
                            if (wasOkHeld && recentState.value.currentProgram != null) {
                                PlayerKeyActions.resetKeyTimer(keyTimerHandle, zapPendingState)
                                PlayerKeyActions.togglePause(viewModel, recentState, menuPendingState)
                            } else if (wasOkHeld) {
                                // Configurable short-press action
                                val liveOkAction = viewModel.preferences.profile.getString("live_ok_action", "info") ?: "info"
                                // The default is info. Any value other than pause or channels,
                                // including info, ends in the last branch, which sets muteState.
                                when (liveOkAction) {
                                    "pause" -> {
                                        PlayerKeyActions.resetKeyTimer(keyTimerHandle, zapPendingState)
                                        PlayerKeyActions.togglePause(viewModel, recentState, menuPendingState)
                                    }
                                    "channels" -> {
                                        PlayerKeyActions.resetKeyTimer(keyTimerHandle, zapPendingState)
                                        channelListState.value = true
                                        // Opening the channel list also writes false to
                                        // bufferingState.
                                        PlayerKeyActions.writeFlag(bufferingState, false)
                                    } else -> {
                                        PlayerKeyActions.resetKeyTimer(keyTimerHandle, zapPendingState)
                                        muteState.value = true
                                    }
                                }
                            }
                            return true
                        }
                    }
                }

                // 2d. Any other ACTION_DOWN goes to the general handler
                if (keyEvent.action != KeyEvent.ACTION_DOWN) {
                    // Releases and other actions that no branch above consumed are reported as not
                    // consumed.
                    return false
                }
                // handleKeyDown gets only the key code, not the action or repeat count, and its
                // Boolean is returned as this event's consumed flag.
                return PlayerKeyActions.handleKeyDown(
                    viewModel,
                    scope,
                    channelListState,
                    keyOverlayState,
                    zapState,
                    modeState,
                    pausedState,
                    infoState,
                    channelsVisibleState,
                    selectedItemState,
                    dialogState,
                    overlayState,
                    menuState,
                    pendingState,
                    seekState,
                    volumeState,
                    aspectState,
                    keyTimerHandle,
                    zapPendingState,
                    subtitleState,
                    playerScopeState,
                    pendingKeyState,
                    lockedState,
                    recentState,
                    keyTimerState,
                    muteState,
                    bufferingState,
                    channelPendingState,
                    menuPendingState,
                    keyEvent.keyCode
                )
            }
        }
    }
}
