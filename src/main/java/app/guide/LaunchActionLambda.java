/*
 * Zero-argument callback that hands a job for the captured channel to S4.A_2.u on the view model's
 * viewModelScope and then clears a captured state to null. Kind 0 picks CacheTrimJob; any other
 * kind picks ChannelUpdateJob.
 */
package app.guide;

import app.catalog.Channel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LaunchActionLambda implements Function0 {
    public final int kind;
    public final Channel $channel;
    public final M.b0_2 $state;
    public final GuideViewModel $viewModel;

    /**
     * The constructor takes kind last while the field is assigned first; callers must pass view
     * model, channel, state and kind in that order.
     */
    public LaunchActionLambda(final GuideViewModel $viewModel, final Channel $channel, final M.b0_2 $state, final int kind) {
        this.kind = kind;
        this.$viewModel = $viewModel;
        this.$channel = $channel;
        this.$state = $state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                final GuideViewModel viewModel = this.$viewModel;
                final Channel channel = this.$channel;
                S4.A_2.u(viewModel.viewModelScope, null, null, new CacheTrimJob(viewModel, channel, null), 3);
                // In both branches the state is set to null right after u returns.
                this.$state.setValue(null);
                return Unit.INSTANCE;
            }
            default: {
                final GuideViewModel viewModel = this.$viewModel;
                final Channel channel = this.$channel;
                S4.A_2.u(viewModel.viewModelScope, null, null, new ChannelUpdateJob(viewModel, channel, null), 3);
                this.$state.setValue(null);
                return Unit.INSTANCE;
            }
        }
    }
}
