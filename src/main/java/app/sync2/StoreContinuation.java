/*
 * Saves a suspended PlaylistSyncManager.loadVisibleCategoryIds call and re-enters that static
 * method with the store and this object on resume.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StoreContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final PlaylistSyncManager store;

    public StoreContinuation(PlaylistSyncManager store, ContinuationImpl continuation) {
        super(continuation);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks a resume.
        this.label |= Integer.MIN_VALUE;
        return PlaylistSyncManager.loadVisibleCategoryIds(store, null, null, this);
    }
}
