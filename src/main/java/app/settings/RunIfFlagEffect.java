/*
 * A suspend block that runs a no-argument action when the Boolean in a Compose MutableState is
 * true at the moment the block runs, and does nothing otherwise. invoke builds a fresh instance
 * through create, runs invokeSuspend on it, and returns Unit whatever that returns.
 */
package app.settings;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import java.util.Set;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RunIfFlagEffect extends SuspendLambda implements Function2 {
    public final Function0 action;
    public final MutableState state;

    public RunIfFlagEffect(Function0 action, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.action = action;
        this.state = state;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState state = this.state;
        return new RunIfFlagEffect(action, state, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        RunIfFlagEffect effect = (RunIfFlagEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        State state = this.state;
        Set set = AppearanceOptions.ALLOWED_CODES;
        // The flag is read once per run, so a later change to the state does not trigger the
        // action until the block runs again. A null value throws at booleanValue.
        if (((Boolean) state.getValue()).booleanValue()) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
