package app.sync2;

import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved state of moveGroup between suspensions. Its fields keep locals such as the
 * iterator and position alive.
 */
public final class ProgressContinuation extends ContinuationImpl {
    public CustomGroupRepository repository;
    public Iterator iterator;
    public long id;
    public int position;
    public Object result;
    public int label;
    public final CustomGroupRepository owner;

    public ProgressContinuation(CustomGroupRepository customGroupRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = customGroupRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resuming, so the call continues from label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.moveGroup(0L, 0, this);
    }
}
