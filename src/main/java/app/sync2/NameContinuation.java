/*
 * Saves a suspended PlaylistSyncManager.fetchWithDedup call with its name field and re-enters it
 * when the awaited work resumes.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class NameContinuation extends ContinuationImpl {
    public PlaylistSyncManager owner;
    public String name;
    public Object result;
    public int label;
    public final PlaylistSyncManager repository;

    public NameContinuation(PlaylistSyncManager repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks the call as a resume.
        this.label |= Integer.MIN_VALUE;
        return repository.fetchWithDedup(0L, null, null, this);
    }
}
