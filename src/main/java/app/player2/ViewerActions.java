/*
 * Player menu actions that share one view model and one state value, selected by variant. For most
 * variants, state holds a Boolean that is set to false before the view model call. Variant 0
 * instead reads a PlayerUiState from it, and the default branch passes it to setIsLocked, so the
 * variant decides what state must contain. Variants 1 and 4 run identical engine-switch code, and
 * variants 2 and 7 both resume live playback.
 */
package app.player2;

import com.brivetor.app.R;
import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewerActions implements Function0 {
    public final int variant;
    public final PlayerViewModel viewModel;
    public final M.b0_2 state;

    public ViewerActions(final PlayerViewModel viewModel, final M.b0_2 state, final int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        final Unit instance = Unit.INSTANCE;
        final M.b0_2 v = this.state;
        final PlayerViewModel u = this.viewModel;
        switch (this.variant) {
            default: {
                final Set set = PlayerViewModel.sharedSet;
                // The default branch covers every variant above 7: the player is made active and
                // the lock on state is released.
                u.setPlayerActive(true);
                PlayerControls.setIsLocked(v, false);
                return instance;
            }
            case 7: {
                final List playbackSpeeds = PlayerControls.playbackSpeeds;
                v.setValue(false);
                u.resumeLive();
                return instance;
            }
            case 6: {
                v.setValue(false);
                // Variant 6 mutes, and variant 5 below undoes it with setMuted(false).
                u.setMuted(true);
                return instance;
            }
            case 5: {
                v.setValue(false);
                final Set set2 = PlayerViewModel.sharedSet;
                u.setMuted(false);
                return instance;
            }
            case 4: {
                v.setValue(false);
                // Clears the preference for the current engine before leaving it. With mpv active,
                // mpvPreferred is cleared and retryWithOtherEngine runs; otherwise exoPreferred is
                // cleared and switchEngine is called with true.
                if (u.playerUsesMpv) {
                    u.mpvPreferred = false;
                    u.retryWithOtherEngine("the viewer asked for the other player");
                    return instance;
                }
                u.exoPreferred = false;
                u.switchEngine("the viewer asked for the other player", true);
                return instance;
            }
            case 3: {
                v.setValue(false);
                // Only live content reaches the recording job; for other content types the branch
                // just closes the menu.
                if (u.contentType == ContentType.LIVE) {
                    final PlayerUiState playerUiState = (PlayerUiState) u.uiStateFlow.getValue();
                    final String streamUrl = u.streamUrl;
                    if (streamUrl == null) {
                        final String string = u.resources.getString(R.string.player_no_stream);
                        u.errorEvents.send(string);
                        return instance;
                    }
                    // The job receives the current PlayerUiState and the stream URL, and is handed
                    // to S4.A_2.u along with androidx.lifecycle.X_2.l(u).
                    S4.A_2.u(androidx.lifecycle.X_2.l(u), null, null, new StopRecordingJob(u, playerUiState, streamUrl, null), 3);
                    return instance;
                }
                return instance;
            }
            case 2: {
                // Unlike variant 7, state is cleared through setIsActive rather than setValue.
                PlayerControls.setIsActive(v, false);
                u.resumeLive();
                return instance;
            }
            case 1: {
                v.setValue(false);
                if (u.playerUsesMpv) {
                    u.mpvPreferred = false;
                    u.retryWithOtherEngine("the viewer asked for the other player");
                    return instance;
                }
                u.exoPreferred = false;
                u.switchEngine("the viewer asked for the other player", true);
                return instance;
            }
            case 0: {
                final Float currentSpeed = ((PlayerUiState) v.getValue()).playbackSpeed;
                final List playbackSpeeds2 = PlayerControls.playbackSpeeds;
                // Step to the next speed, wrapping around to the first.
                int indexOf;
                // A speed missing from the list gives indexOf -1, so the step lands on index 0.
                // With speeds [0.5, 1.0, 1.5] and a current speed of 1.5, the index reaches 3 and
                // wraps to 0.
                if ((indexOf = playbackSpeeds2.indexOf(currentSpeed) + 1) >= playbackSpeeds2.size()) {
                    indexOf = 0;
                }
                final float floatValue = ((Number) playbackSpeeds2.get(indexOf)).floatValue();
                // The new speed is stored and applied on the view model, then written into a copy
                // of the current PlayerUiState that is passed to uiStateFlow.k.
                u.playbackSpeed = floatValue;
                u.applyPlaybackSpeed();
                final V4.b0_2 uiStateFlow = u.uiStateFlow;
                uiStateFlow.k(null,
                        PlayerUiState.copyWithDefaults((PlayerUiState) uiStateFlow.getValue(), false, false, null, null, null, null, null, false, false, 0L,
                        false, 0L, null, false, false, false, 0, null, null, null, null, null, null, null, null,
                        null, null, null, false, null, null, false, false, floatValue, null, null, null, null, null, false,
                        false, null, null, null, null, null, 0L, 0L, false, false, null, null, 0, false, 0.0F,
                        false, 0.0F, 0, false, false, 0.0F, 0, null, null, null, null, null, false, false, null, -1,
                        -3, 63));
                return instance;
            }
        }
    }
}
