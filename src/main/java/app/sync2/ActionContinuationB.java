/*
 * Carries UpdateManager.installUpdate across suspensions and re-enters it on resume, wrapping a
 * finished value in o3.m_2.
 */
package app.sync2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActionContinuationB extends ContinuationImpl {
    public UpdateManager manager;
    public Object result;
    public final UpdateManager owner;
    public int label;

    public ActionContinuationB(UpdateManager updateManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = updateManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags a resumption rather than a fresh call; the resume point stays
        // in the lower bits.
        this.label |= Integer.MIN_VALUE;
        // installUpdate is re-entered with null arguments and this object, whose fields, such as
        // manager, carry the saved state.
        Object installResult = this.owner.installUpdate(null, null, this);
        if (installResult == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return installResult;
        }
        return new o3.m_2(installResult);
    }
}
