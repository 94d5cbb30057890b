/*
 * Saves a suspended SportsMatcher.removeStaleMatches call, including its key and timestamp, and
 * re-enters it through invokeSuspend.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RemoveContinuation extends ContinuationImpl {
    public long timestamp;
    public SportsMatcher owner;
    public String key;
    public Object result;
    public final SportsMatcher repository;
    public int label;

    public RemoveContinuation(SportsMatcher repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks a resume.
        this.label |= Integer.MIN_VALUE;
        return repository.removeStaleMatches(null, this);
    }
}
