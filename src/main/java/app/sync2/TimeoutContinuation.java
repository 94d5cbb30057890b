/*
 * Resume frame for CustomGroupRepository.refreshGroupChannels, with fields for a repository and a
 * group id beside the label and last result; invokeSuspend writes only result and label.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimeoutContinuation extends ContinuationImpl {
    public CustomGroupRepository spillRepo;
    public int label;
    public long groupId;
    public Object result;
    public final CustomGroupRepository repository;

    public TimeoutContinuation(CustomGroupRepository customGroupRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = customGroupRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flagging label with the sign bit tells refreshGroupChannels it is resuming this frame,
        // which the next line passes back in.
        this.label |= Integer.MIN_VALUE;
        return TimeoutContinuation.this.repository.refreshGroupChannels(0L, 0L, this);
    }
}
