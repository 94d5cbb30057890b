/*
 * Coroutine body that sets the captured MutableState to null the first time any instance runs,
 * guarded by the static AppUtils.isFlagSet.
 */
package app.home2;

import C3.Function2;
import M.MutableState;
import S4.CoroutineScope;
import a4.h_2;
import app.ui.util.AppUtils;
import o3.Unit;
import s3.Continuation;
import u3.SuspendLambda;

public final class FirstRunResetCoroutine extends SuspendLambda implements Function2 {

    public final MutableState state;

    public FirstRunResetCoroutine(MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.state = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FirstRunResetCoroutine(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create copies the captured state into a fresh instance, whose body runs straight through
        // with Unit because it never suspends.
        FirstRunResetCoroutine coroutine = (FirstRunResetCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        h_2.throwOnFailure(obj);
        // Clears the state only once per process.
        if (!AppUtils.isFlagSet) {
            // The static flag is raised before the write, so every later run, from this instance
            // or another, leaves the state untouched.
            AppUtils.isFlagSet = true;
            float baseSize = HomeScreenKt.baseSize;
            this.state.setValue(null);
        }
        return Unit.INSTANCE;
    }
}
