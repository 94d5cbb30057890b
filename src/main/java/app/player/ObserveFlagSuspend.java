/*
 * Coroutine body that reads a Boolean from a Compose MutableState once and hands it to a callback.
 * invoke builds a fresh copy bound to the caller's continuation through create, runs that copy's
 * body once and returns Unit.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ObserveFlagSuspend extends SuspendLambda implements Function2 {

    public final MutableState flow;
    public final Function1 onValue;

    /**
     * super(2, completion) records that the lambda takes two arguments, the scope and the
     * continuation.
     */
    public ObserveFlagSuspend(Function1 onValue, MutableState flow, Continuation completion) {
        super(2, completion);
        this.onValue = onValue;
        this.flow = flow;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState s = this.flow;
        ObserveFlagSuspend copy = new ObserveFlagSuspend(this.onValue, s, continuation);
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        ObserveFlagSuspend result = (ObserveFlagSuspend) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        result.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a2.a_2.K(obj);
        State s = this.flow;
        List k = PlaybackDefaults.keys;
        // The value is read once per run, so a later change to the state reaches onValue only if
        // the coroutine is started again.
        Boolean v = (Boolean) s.getValue();
        // Unboxing here throws NullPointerException before onValue runs if the state holds null.
        v.booleanValue();
        this.onValue.invoke(v);
        return Unit.INSTANCE;
    }
}
