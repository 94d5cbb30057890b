/*
 * Dialog action for a chosen EpgProgram. It clears dialogState, takes the view model's current
 * PlayerUiState and hands a job to S4.A_2.u. Variant 0 builds a StartPlaybackJob and needs both a
 * stream URL and a channel id. Any other variant builds a SaveAndNotifyJob and needs only the
 * channel id.
 */
package app.player2;

import app.catalog.EpgProgram;
import com.brivetor.app.R;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RetryAction implements Function0 {
    public final int variant;
    public final PlayerViewModel viewModel;
    public final EpgProgram program;
    public final M.b0_2 dialogState;

    public RetryAction(final PlayerViewModel viewModel, final EpgProgram program, final M.b0_2 dialogState, final int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.program = program;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke() {
        final Unit instance = Unit.INSTANCE;
        final M.b0_2 dialogState = this.dialogState;
        switch (this.variant) {
            case 0: {
                // Cleared first so the dialog closes even when no job is started.
                dialogState.setValue(null);
                final Set set = PlayerViewModel.sharedSet;
                final PlayerViewModel viewModel = this.viewModel;
                final EpgProgram program = this.program;
                final PlayerUiState playerUiState = (PlayerUiState) viewModel.uiStateFlow.getValue();
                final String streamUrl = viewModel.streamUrl;
                final String currentChannelId = playerUiState.currentChannelId;
                // If either the URL or the channel id is missing, the player_no_stream text is
                // sent through errorEvents instead of starting anything.
                if (streamUrl != null && currentChannelId != null) {
                    S4.A_2.u(androidx.lifecycle.X_2.l(viewModel), null, null, new StartPlaybackJob(viewModel, currentChannelId, playerUiState, program, streamUrl, false, null), 3);
                } else {
                    final String string = viewModel.resources.getString(R.string.player_no_stream);
                    viewModel.errorEvents.send(string);
                }
                return instance;
            }
            default: {
                dialogState.setValue(null);
                final PlayerViewModel viewModel2 = this.viewModel;
                final EpgProgram program2 = this.program;
                final PlayerUiState playerUiState2 = (PlayerUiState) viewModel2.uiStateFlow.getValue();
                final String currentChannelId2 = playerUiState2.currentChannelId;
                // With no current channel, this branch does nothing beyond closing the dialog.
                if (currentChannelId2 != null) {
                    // S4.A_2.u receives the job's invoke method reference, built from the program,
                    // view model, channel id and the state read above.
                    S4.A_2.u(androidx.lifecycle.X_2.l(viewModel2), null, null, new SaveAndNotifyJob(program2, viewModel2, currentChannelId2, playerUiState2)::invoke, 3);
                }
                return instance;
            }
        }
    }
}
