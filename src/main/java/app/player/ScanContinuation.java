/*
 * Resume point for PlayerViewModel.loadStreams. invokeSuspend stores the value it was resumed with in
 * result, marks label, and calls loadStreams again with this same object. The target, source and
 * key fields are mutable slots that keep their contents across the suspension.
 */
package app.player;

import app.player2.PlayerViewModel;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScanContinuation extends ContinuationImpl {

    public final PlayerViewModel owner;
    public PlayerViewModel target;
    public PlayerViewModel source;
    public String keyA;
    public String keyB;
    public String keyC;
    public int label;
    public Object result;

    public ScanContinuation(PlayerViewModel owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the suspend function that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        return PlayerViewModel.loadStreams(this.owner, this);
    }
}
