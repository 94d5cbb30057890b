/*
 * Saves a suspended WatchProgressSyncRepository.findProfileIdByName call, with the key it was
 * working on, and re-enters it on resume.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LabelContinuation extends ContinuationImpl {
    public String key;
    public Object result;
    public int label;
    public final WatchProgressSyncRepository repository;

    public LabelContinuation(WatchProgressSyncRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label flags this as a resume.
        this.label |= Integer.MIN_VALUE;
        return repository.findProfileIdByName(null, this);
    }
}
