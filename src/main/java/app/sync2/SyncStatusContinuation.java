/*
 * Saves a suspended SportsMatcher.refreshSyncStatus call with its statusKey and re-enters that
 * method when the awaited work resumes.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncStatusContinuation extends ContinuationImpl {
    public String statusKey;
    public Object result;
    public int label;
    public final SportsMatcher repository;

    public SyncStatusContinuation(SportsMatcher repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label flags a resume.
        this.label |= Integer.MIN_VALUE;
        return repository.refreshSyncStatus(null, this);
    }
}
