/*
 * Two-argument callback that writes engine events into the view model's UI state. A kind of 0
 * receives a video width and height and records a size text and aspect ratio. Any other kind
 * receives paused and loading flags, checks for the end of the stream, and refreshes the play,
 * duration and loading fields. Both paths replace PlayerUiState through copy$default, whose
 * trailing int masks mark which arguments are defaulted and so kept from the current state.
 */
package app.player2;

import android.util.Log;
import app.flow.StateCell;
import app.math.MathUtils;
import app.runtime.StringUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.Job;

public final class StateUpdater implements Function2 {

    public final PlayerViewModel engine;
    public final int kind; // selects which of the merged lambda bodies runs

    public StateUpdater(PlayerViewModel viewModel, int i) {
        this.kind = i;
        this.engine = viewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0 -> {
                int width = (Integer) obj;
                int height = (Integer) obj2;
                // If the current state has a troubleNote, the size text is passed as null;
                // otherwise it becomes, for example, "1920x1080" with a ratio of 1920/1080 ≈ 1.78.
                // A height of 0 makes the float division give Infinity, or NaN when the width is
                // also 0.
                StateCell uiState = this.engine.uiState;
                Object value;
                PlayerUiState playerUiState;
                // compareAndSet is retried until no other writer changed the state between the
                // read and the write, so a concurrent update is not lost.
                do {
                    value = uiState.getValue();
                    playerUiState = (PlayerUiState) value;
                } while (!uiState.compareAndSet(value,
                        PlayerUiState.copy$default(playerUiState, false, false, null, null, null, null, null, false, false, 0L, false, 0L, null,
                        false, false, false, 0, null, null, null, null, null, null, null, null, null, null, null,
                        false, null, null, false, false, 0.0F, playerUiState.troubleNote != null ? null : width + "x" + height,
                        (float) width / height, null, null, null, false, false, null, null, null, null, null,
                        0L, 0L, false, false, null, null, 0, false, 0.0F, false, 0.0F, 0, false, false, 0.0F, 0,
                        null, null, null, null, null, false, false, null, -1, -13, 63)));
                return Unit.INSTANCE;
            }
            default -> {
                PlayerViewModel viewModel = engine;
                boolean paused = (Boolean) obj;
                boolean loading = (Boolean) obj2;
                // A load reported after the media already has a duration or position cancels any
                // pending endJob; a load with both at zero leaves the job running.
                if (loading && (((MpvEngine) viewModel.engine).durationMs > 0L || ((MpvEngine) viewModel.engine).positionMs > 0L)) {
                    Job job = viewModel.endJob;
                    if (job != null) {
                        job.cancel(null);
                    }
                }
                // Loading clears endReached, so the end check below can fire again for the stream
                // that follows.
                if (loading) {
                    viewModel.endReached = false;
                }
                long durationMs = ((MpvEngine) viewModel.engine).durationMs;
                MpvEngine engine = (MpvEngine) viewModel.engine;
                // A position within 3 s of the duration counts as the end of the stream.
                if (!loading && !paused && !viewModel.endReached && !((PlayerUiState) ((StateCell) viewModel.uiHolder.stateFlow).getValue()).isLive && durationMs > 0L && engine.positionMs >= durationMs - 3000L) {
                    // Example: with a duration of 600000 ms and a position of 597500 ms, the check
                    // is 597500 ≥ 597000, so a non-live stream that is neither paused nor loading
                    // is flagged. endReached then blocks a second call to onEndReached until the
                    // next load.
                    viewModel.endReached = true;
                    Log.i("PlayerEngine", StringUtils.builderOf(((MpvEngine) viewModel.engine).positionMs, "mpv reached the end: ", "/").append(durationMs).toString());
                    viewModel.onEndReached();
                    viewModel.resetPlayback();
                }
                StateCell uiState = viewModel.uiState;
                PlayerUiState current = (PlayerUiState) uiState.getValue();
                // While loading, the status and error texts are given as null; otherwise their
                // current values are read back from the state and passed through.
                String loadingStatus = loading ? null : ((PlayerUiState) viewModel.uiState.getValue()).loadingStatus;
                String errorMessage = loading ? null : ((PlayerUiState) viewModel.uiState.getValue()).errorMessage;
                // This write reads the state once and uses updateState rather than a retry loop.
                // The duration is passed through MathUtils.atLeast with 0, and the loading flag
                // goes in beside it.
                uiState.updateState(null,
                        PlayerUiState.copy$default(current, false, paused, loadingStatus, null, null, null, null, false, false, 0L, false, 0L,
                        null, false, false, false, 0, null, null, null, null, null, null, null, null, null, null,
                        null, false, null, null, false, false, 0.0F, null, null, null, null, null, false, false,
                        null, null, null, null, null, 0L, MathUtils.atLeast(((MpvEngine) viewModel.engine).durationMs, 0L), loading, false, null,
                        null, 0, false, 0.0F, false, 0.0F, 0, false, false, 0.0F, 0, null, null, null, errorMessage, null,
                        false, false, null, -8, -98305, 61));
                return Unit.INSTANCE;
            }
        }

    }
}
