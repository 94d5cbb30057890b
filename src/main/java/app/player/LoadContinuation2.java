/*
 * Resume point for PlayerViewModel.resolveChannel. invokeSuspend stores the resumed value in result,
 * marks label, and re-enters resolveChannel with this object. owner, target, request, name and id
 * are mutable slots that keep their contents between suspension and resumption.
 */
package app.player;

import app.player2.PlayerViewModel;

import app.media.StreamInfo;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadContinuation2 extends ContinuationImpl {

    public final PlayerViewModel host;
    public PlayerViewModel owner;
    public PlayerViewModel target;
    public StreamInfo request;
    public String name;
    public long id;
    public Object result;
    public int label;

    public LoadContinuation2(PlayerViewModel host, ContinuationImpl completion) {
        super(completion);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the suspend function that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        return PlayerViewModel.resolveChannel(this.host, this);
    }
}
