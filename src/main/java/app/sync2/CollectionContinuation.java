package app.sync2;

import java.util.Collection;
import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the collection and its iterator across suspensions of clearStaleEntries.
 */
public final class CollectionContinuation extends ContinuationImpl {
    public Collection collection;
    public WatchProgressSyncRepository owner;
    public Iterator iterator;
    public Object result;
    public int label;
    public final WatchProgressSyncRepository store;

    public CollectionContinuation(WatchProgressSyncRepository store, ContinuationImpl continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit so clearStaleEntries reuses this frame.
        this.label |= Integer.MIN_VALUE;
        return store.clearStaleEntries(this);
    }
}
