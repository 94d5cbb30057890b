/*
 * Re-enters EpgSyncManager.archiveWindowMillis with itself each time the step it awaits completes.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume frame for archiveWindowMillis, holding the label and last result.
 */
public final class ListContinuation extends ContinuationImpl {
    public int label;
    public final EpgSyncManager manager;
    public Object result;

    public ListContinuation(EpgSyncManager epgSyncManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.manager = epgSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets archiveWindowMillis tell a resumption of this frame from a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.manager.archiveWindowMillis(null, this);
    }
}
