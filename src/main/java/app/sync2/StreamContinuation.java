/*
 * Resume frame for PlaylistSyncManager.collectEpgMappings, with fields for an iterator, a manager,
 * a time and the current item beside the label and last result; invokeSuspend writes only result
 * and label.
 */
package app.sync2;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StreamContinuation extends ContinuationImpl {
    public Iterator spillIterator;
    public PlaylistSyncManager spillManager;
    public long spillTime;
    public Object spillItem;
    public int label;
    public final PlaylistSyncManager repository;
    public Object result;

    public StreamContinuation(PlaylistSyncManager playlistSyncManager, Continuation continuation) {
        super(continuation);

        this.repository = playlistSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells collectEpgMappings it is resuming this frame rather than
        // being called fresh.
        this.label |= Integer.MIN_VALUE;
        return this.repository.collectEpgMappings(0L, null, this);
    }
}
