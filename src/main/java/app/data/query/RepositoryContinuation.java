/*
 * Holds the saved state of a suspended runForProfile call (the DAO, an id, the delivered result
 * and a resume label) and re-enters that function when the awaited result arrives.
 */
package app.data.query;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import profiles.ProfileTasks;

public final class RepositoryContinuation extends ContinuationImpl {
    public ProfileDao repository;
    public Object result;
    public int label;
    public long id;

    public RepositoryContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Resume the suspended function with the delivered result
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ProfileTasks.runForProfile(null, 0L, this);
    }
}
