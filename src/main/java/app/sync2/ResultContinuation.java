/*
 * Carries EpgSyncManager.syncPortal across suspensions and re-enters it on resume, wrapping a
 * finished value in o3.m_2.
 */
package app.sync2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public final EpgSyncManager owner;
    public Object result;
    public int label;

    public ResultContinuation(EpgSyncManager epgSyncManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = epgSyncManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption; the lower bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        Object outcome = EpgSyncManager.syncPortal(this.owner, null, this);
        // While the sync is still suspended, the marker returns unwrapped so the caller can wait.
        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome;
        }
        return new o3.m_2(outcome);
    }
}
