/*
 * Suspendable block that reads the current Boolean from a state holder, copies it into
 * ThemeColors.isDynamicEnabled and finishes with the unit value. invoke builds a fresh instance
 * bound to the same holder and the given continuation, then runs it at once.
 */
package app.di;

import app.theme.ThemeColors;
import coroutine.SuspendBlock;
import functions.TwoArgFunction;
import result.UnitValue;
import resume.ResumeHandle;
import runtime.ResultUtils;
import scope.TaskScope;
import state.StateHolder;

public final class StateSyncCoroutine extends SuspendBlock implements TwoArgFunction {
    public final StateHolder stateFlow;

    public StateSyncCoroutine(StateHolder stateFlow, ResumeHandle continuation) {
        super(2, continuation);
        this.stateFlow = stateFlow;
    }

    @Override
    public final ResumeHandle create(Object obj, ResumeHandle continuation) {
        return new StateSyncCoroutine(this.stateFlow, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StateSyncCoroutine) create((TaskScope) obj, (ResumeHandle) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is rethrown here, before anything is read.
        ResultUtils.throwOnFailure(obj);
        Boolean value = (Boolean) this.stateFlow.getValue();
        // Unboxing throws NullPointerException if the holder contains null.
        value.booleanValue();
        ThemeColors.isDynamicEnabled.setValue(value);
        return UnitValue.INSTANCE;
    }
}
