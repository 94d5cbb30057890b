/*
 * Resume frame for ProfileRepository.refreshKidsFlag; besides the label and last result it has a
 * spillRepo field that this class never sets.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DetailContinuation extends ContinuationImpl {
    public int label;
    public final ProfileRepository repository;
    public Object result;
    public ProfileRepository spillRepo;

    public DetailContinuation(ProfileRepository repository, ContinuationImpl completion) {
        super(completion);

        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit in label marks a resumption of this frame for refreshKidsFlag, which the
        // next line re-enters.
        this.label |= Integer.MIN_VALUE;
        return this.repository.refreshKidsFlag(this);
    }
}
