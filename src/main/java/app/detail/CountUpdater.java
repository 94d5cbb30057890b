/*
 * Coroutine body that copies the current value of one MutableIntState into another once, when it
 * runs. create builds a fresh instance per start with the same two states. invoke runs the body at
 * once and returns Unit without suspending.
 */
package app.detail;

import androidx.compose.runtime.MutableIntState;
import app.result.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CountUpdater extends SuspendLambda implements Function2 {
    public final MutableIntState state;
    public final MutableIntState state2;


    public CountUpdater(MutableIntState mutableIntState, MutableIntState mutableIntState2, Continuation continuation) {
        super(2, continuation);
        this.state = mutableIntState;
        this.state2 = mutableIntState2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CountUpdater(this.state, this.state2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CountUpdater countUpdater = (CountUpdater) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        countUpdater.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if resumed with a failure result. invoke always passes Unit, so this passes on
        // a normal start.
        ResultUtils.throwOnFailure(obj);
        // The copy runs one way, from state into state2. For example, state 5 and state2 2 leave
        // both at 5, and state2 is read nowhere.
        this.state2.setIntValue(this.state.getIntValue());
        return Unit.INSTANCE;
    }
}
