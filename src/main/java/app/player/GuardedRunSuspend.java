/*
 * Coroutine body that runs a Function0 once if a Boolean MutableState is true at the moment the
 * body runs. invoke builds a copy bound to the caller's continuation through create, runs that
 * copy's body immediately and returns Unit.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class GuardedRunSuspend extends SuspendLambda implements Function2 {

    public final Function0 action;
    public final MutableState flag;

    public GuardedRunSuspend(Function0 action, MutableState flag, Continuation completion) {
        super(2, completion);
        this.action = action;
        this.flag = flag;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState f = this.flag;
        return new GuardedRunSuspend(this.action, f, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        GuardedRunSuspend result = (GuardedRunSuspend) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        result.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a2.a_2.K(obj);
        State f = this.flag;
        List k = PlaybackDefaults.keys;
        // The flag is read once; if it turns true later, the action runs only when this coroutine
        // is started again. A null value throws NullPointerException on unboxing.
        if (((Boolean) f.getValue()).booleanValue()) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
