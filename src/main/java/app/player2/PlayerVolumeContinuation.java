/*
 * Holds resumption state for PlayerViewModel.restoreVolume. Resuming stores the incoming value in
 * result, sets the top bit of label while keeping its other bits, and re-enters restoreVolume with
 * this object.
 */
package app.player2;

public final class PlayerVolumeContinuation extends u3.c_2 {
    public PlayerViewModel savedViewModel;
    public Object result;
    public int label;
    public final PlayerViewModel viewModel;

    public PlayerVolumeContinuation(PlayerViewModel playerViewModel, u3.c_2 continuationImpl) {
        super(continuationImpl);
        this.viewModel = playerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PlayerViewModel.restoreVolume(this.viewModel, this);
    }
}
