/*
 * Behaves exactly like RunIfFlagEffect. It is a suspend block that runs a no-argument action only
 * when the Boolean in a Compose MutableState is true when the block runs. create makes a copy tied
 * to a new continuation, and invoke chains create and invokeSuspend and returns Unit.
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

public final class RunIfFlagEffectAlt extends SuspendLambda implements Function2 {
    public final Function0 action;
    public final MutableState state;

    public RunIfFlagEffectAlt(Function0 action, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.action = action;
        this.state = state;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState state = this.state;
        return new RunIfFlagEffectAlt(action, state, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        RunIfFlagEffectAlt effect = (RunIfFlagEffectAlt) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        State state = this.state;
        Set set = AppearanceOptions.ALLOWED_CODES;
        // The check happens once per run; a false value skips the action, and a null value throws
        // at booleanValue before the action is reached.
        if (((Boolean) state.getValue()).booleanValue()) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
