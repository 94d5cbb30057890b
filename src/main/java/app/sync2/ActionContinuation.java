/*
 * Holds the suspended state of UpdateManager.fetchLatestUpdate and re-enters it on resume,
 * wrapping a finished value in o3.m_2.
 */
package app.sync2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActionContinuation extends ContinuationImpl {
    public final UpdateManager owner;
    public Object result;
    public int label;

    public ActionContinuation(UpdateManager updateManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = updateManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resumption of the saved state, while the lower bits
        // keep the resume point.
        this.label |= Integer.MIN_VALUE;
        Object latestUpdate = this.owner.fetchLatestUpdate(this);
        // While the update fetch is still suspended, the marker goes back up unwrapped.
        if (latestUpdate == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return latestUpdate;
        }
        return new o3.m_2(latestUpdate);
    }
}
