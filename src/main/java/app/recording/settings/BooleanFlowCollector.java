/*
 * Coroutine body that reads the Boolean in a Compose MutableState and passes it to a callback.
 * invoke builds a fresh copy through create and runs invokeSuspend on it at once with Unit. The
 * callback therefore fires synchronously, inside the invoke call, and the result of invokeSuspend
 * is discarded.
 */
package app.recording.settings;

import a4.h_2;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class BooleanFlowCollector extends SuspendLambda implements Function2 {

    public final Function1 onValue;
    public final MutableState flag;

    public BooleanFlowCollector(Function1 onValue, MutableState flag, Continuation continuation) {
        super(2, continuation);
        this.onValue = onValue;
        this.flag = flag;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState it = this.flag;
        // The scope argument is ignored. The copy shares this callback and state, so each run
        // reads the state's value at that moment.
        BooleanFlowCollector bVar = new BooleanFlowCollector(onValue, it, continuation);
        return bVar;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        BooleanFlowCollector bVar = (BooleanFlowCollector) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        bVar.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        h_2.R(result);
        // The cast fails for a non-Boolean value, and booleanValue throws NullPointerException on
        // null, so the callback never receives null.
        Boolean value = (Boolean) flag.getValue();
        value.booleanValue();
        this.onValue.invoke(value);
        return Unit.INSTANCE;
    }
}
