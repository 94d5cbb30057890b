/*
 * Resume point for PlayerViewModel.loadChapters. invokeSuspend stores the resumed value in result,
 * marks label, and re-enters loadChapters with this object. owner, target, request, url and value
 * are mutable slots that keep their contents across the suspension.
 */
package app.player;

import app.player2.PlayerViewModel;

import app.media.TrackSelection;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {

    public final PlayerViewModel host;
    public PlayerViewModel owner;
    public PlayerViewModel target;
    public TrackSelection request;
    public String url;
    public Object value;
    public int label;
    public Object result;

    public FetchContinuation(PlayerViewModel host, ContinuationImpl completion) {
        super(completion);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells the suspend function that it is being resumed.
        this.label |= Integer.MIN_VALUE;
        return PlayerViewModel.loadChapters(this.host, this);
    }
}
