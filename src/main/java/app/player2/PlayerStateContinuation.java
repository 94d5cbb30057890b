/*
 * Holds resumption state for PlayerViewModel.loadState. When resumed it stores the incoming value,
 * sets the top bit of label and calls loadState again with itself.
 */
package app.player2;

import app.catalog.Movie;
import java.util.List;

public final class PlayerStateContinuation extends u3.c_2 {
    /**
     * The saved fields are left to the code that receives this object; invokeSuspend touches only
     * result and label.
     */
    public PlayerViewModel savedViewModel;
    public Movie savedMovie;
    public List savedList;
    public Object savedValue;
    public PlayerViewModel savedTarget;
    public Object result;
    public int label;
    public final PlayerViewModel viewModel;

    public PlayerStateContinuation(PlayerViewModel playerViewModel, u3.c_2 continuationImpl) {
        super(continuationImpl);
        this.viewModel = playerViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PlayerViewModel.loadState(this.viewModel, this);
    }
}
