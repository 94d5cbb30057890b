/*
 * Resume point for PlayerViewModel.fetchRecentItems. invokeSuspend stores the resumed value, marks
 * label, and re-enters fetchRecentItems with this object, passing null and 0 for the other
 * arguments. startMs and endMs keep their values across the suspension.
 */
package app.player;

import app.player2.PlayerViewModel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProbeContinuation extends ContinuationImpl {

    public final PlayerViewModel owner;
    public long startMs;
    public long endMs;
    public Object value;
    public int label;

    public ProbeContinuation(PlayerViewModel owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        // The sign bit tells the suspend function that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        return PlayerViewModel.fetchRecentItems(this.owner, null, 0, this);
    }
}
