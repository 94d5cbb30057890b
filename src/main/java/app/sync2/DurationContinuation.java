/*
 * Saves a suspended EpgSyncManager.runTimed call with its position, and resumes it, wrapping a
 * finished result in o3.m_2.
 */
package app.sync2;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DurationContinuation extends ContinuationImpl {
    public EpgSyncManager owner;
    public long position;
    public Object result;
    public int label;
    public final EpgSyncManager repository;

    public DurationContinuation(EpgSyncManager repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        Object runTimed = repository.runTimed(0L, null, null, null, this);
        // The suspended marker passes through unchanged so the caller suspends too; any other
        // value is a finished result and is wrapped.
        return runTimed == CoroutineSingletons.COROUTINE_SUSPENDED ? runTimed : new o3.m_2(runTimed);
    }
}
