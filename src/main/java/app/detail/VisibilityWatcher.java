/*
 * One-shot coroutine that runs action only if enabled is true at the moment the body executes.
 * create copies both captures into a fresh instance. invoke runs the body straight away and
 * returns Unit without suspending.
 */
package app.detail;

import androidx.compose.runtime.MutableState;
import app.result.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VisibilityWatcher extends SuspendLambda implements Function2 {
    public final Function0 action;
    public final MutableState enabled;


    public VisibilityWatcher(Function0 function0, MutableState mutableState, Continuation continuation) {
        super(2, continuation);
        this.action = function0;
        this.enabled = mutableState;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VisibilityWatcher(this.action, this.enabled, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        VisibilityWatcher visibilityWatcher = (VisibilityWatcher) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        visibilityWatcher.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        // The flag is read once, not watched. If it is false at run time, action is skipped, and a
        // later change to true does not trigger it.
        if (((Boolean) this.enabled.getValue()).booleanValue()) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
