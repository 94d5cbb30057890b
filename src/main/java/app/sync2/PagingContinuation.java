/*
 * Resume frame for CustomGroupRepository.getGroupChannels, holding the repository to re-enter, the
 * label and the last result.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PagingContinuation extends ContinuationImpl {
    public int label;
    public final CustomGroupRepository repository;
    public Object result;

    public PagingContinuation(CustomGroupRepository customGroupRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = customGroupRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label tells getGroupChannels it is resuming this frame when the next
        // line calls it.
        this.label |= Integer.MIN_VALUE;
        return this.repository.getGroupChannels(0L, this);
    }
}
