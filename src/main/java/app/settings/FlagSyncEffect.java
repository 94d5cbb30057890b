/*
 * A suspend block that reads the Boolean held in a Compose MutableState and passes it to a
 * one-argument callback, so the callback receives the flag's value at the moment the block runs.
 * create builds a fresh copy bound to a new continuation. invoke runs create and then
 * invokeSuspend on that copy, and returns Unit whatever invokeSuspend returns.
 */
package app.settings;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import java.util.Set;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FlagSyncEffect extends SuspendLambda implements Function2 {
    public final Function1 callback;
    public final MutableState state;

    public FlagSyncEffect(Function1 callback, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.callback = callback;
        this.state = state;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState state = this.state;
        return new FlagSyncEffect(callback, state, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        FlagSyncEffect effect = (FlagSyncEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        State state = this.state;
        Set set = SelectionUi.keyCodes;
        // The state must hold a non-null Boolean; a null value throws at booleanValue, and any
        // other type fails the cast before the callback is reached.
        callback.invoke(Boolean.valueOf(((Boolean) state.getValue()).booleanValue()));
        return Unit.INSTANCE;
    }
}
