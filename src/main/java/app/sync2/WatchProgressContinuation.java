/*
 * Saves a suspended GroupPrefRepository.loadGroupPref call with its ContentType, key and
 * timestamp, and re-enters that static method on resume.
 */
package app.sync2;

import app.model.ContentType;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WatchProgressContinuation extends ContinuationImpl {
    public GroupPrefRepository owner;
    public ContentType store;
    public String key;
    public long timestamp;
    public Object result;
    public int label;
    public final GroupPrefRepository repository;

    public WatchProgressContinuation(GroupPrefRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks the re-entry as a resume.
        this.label |= Integer.MIN_VALUE;
        return GroupPrefRepository.loadGroupPref(repository, 0L, null, null, this);
    }
}
