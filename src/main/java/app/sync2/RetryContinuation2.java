/*
 * Re-enters the static EpgSyncManager.syncEnigma2 with the stored manager and wraps a completed
 * value in a new kotlin.Result.
 */
package app.sync2;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation2 extends ContinuationImpl {
    public int label;
    public final EpgSyncManager manager;
    public Object result;

    public RetryContinuation2(EpgSyncManager epgSyncManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.manager = epgSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label tells syncEnigma2 it is resuming this frame.
        this.label |= Integer.MIN_VALUE;

        Object syncEnigma2 = EpgSyncManager.syncEnigma2(this.manager, null, this);

        // COROUTINE_SUSPENDED goes back as is so the caller keeps waiting; only a finished value
        // is wrapped.
        if (syncEnigma2 == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return syncEnigma2;
        }

        return new Result(syncEnigma2);
    }
}
