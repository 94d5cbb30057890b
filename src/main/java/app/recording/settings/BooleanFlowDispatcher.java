/*
 * Coroutine body that hands the current Boolean of a Compose MutableState to a callback. invoke
 * creates a new instance via create and calls invokeSuspend on it directly with Unit. The callback
 * therefore runs within invoke itself, and invoke always returns Unit.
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

public final class BooleanFlowDispatcher extends SuspendLambda implements Function2 {

    public final Function1 onValue;
    public final MutableState flag;

    public BooleanFlowDispatcher(Function1 onValue, MutableState flag, Continuation continuation) {
        super(2, continuation);
        this.onValue = onValue;
        this.flag = flag;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState it = this.flag;
        // The coroutine scope passed in is not used. The new instance captures the same callback
        // and state as this one.
        BooleanFlowDispatcher bVar = new BooleanFlowDispatcher(onValue, it, continuation);
        return bVar;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        BooleanFlowDispatcher bVar = (BooleanFlowDispatcher) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        bVar.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        h_2.R(result);
        // A non-Boolean value fails the cast, and booleanValue throws NullPointerException on
        // null, so onValue only ever receives a non-null Boolean.
        Boolean value = (Boolean) flag.getValue();
        value.booleanValue();
        this.onValue.invoke(value);
        return Unit.INSTANCE;
    }
}
