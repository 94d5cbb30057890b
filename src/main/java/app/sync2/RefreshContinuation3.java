/*
 * Resumes a suspended EpgSyncManager.runOnSyncThread call and hands back either the suspended
 * marker or the finished value wrapped in o3.m_2.
 */
package app.sync2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation3 extends ContinuationImpl {
    public Object result;
    public int label;
    public final EpgSyncManager refresher;

    public RefreshContinuation3(EpgSyncManager refresher, ContinuationImpl continuation) {
        super(continuation);
        this.refresher = refresher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks the re-entry as a resume.
        this.label |= Integer.MIN_VALUE;
        Object runOnSyncThread = EpgSyncManager.runOnSyncThread(refresher, this);
        return runOnSyncThread == CoroutineSingletons.COROUTINE_SUSPENDED ? runOnSyncThread : new o3.m_2(runOnSyncThread);
    }
}
