/*
 * Holds resumption state for viewModel.loadTitle. On resume it records the result, sets the sign
 * bit of label and calls loadTitle again with itself as the argument.
 */
package app.player2;

public final class PlayerTitleContinuation extends u3.c_2 {
    public PlayerViewModel savedViewModel;
    public Object result;
    public int label;
    public final PlayerViewModel viewModel;

    public PlayerTitleContinuation(PlayerViewModel playerViewModel, u3.c_2 continuationImpl) {
        super(continuationImpl);
        this.viewModel = playerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.viewModel.loadTitle(this);
    }
}
