/*
 * Holds resumption state for PlayerViewModel.seekTo. Each resumption re-enters seekTo with this
 * object and null as the second argument.
 */
package app.player2;

public final class PlayerSeekContinuation extends u3.c_2 {
    public long savedStart;
    public long savedEnd;
    public Object result;
    public int label;
    public final PlayerViewModel viewModel;

    public PlayerSeekContinuation(PlayerViewModel playerViewModel, u3.c_2 continuationImpl) {
        super(continuationImpl);
        this.viewModel = playerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only the sign bit and keeps the low bits, so label 1
        // becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return PlayerViewModel.seekTo(this.viewModel, null, this);
    }
}
