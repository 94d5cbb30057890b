/*
 * A suspend block that reads a SettingsUiState from a Compose MutableState and runs a no-argument
 * action only when that state's isSignedOut field is true. create builds a copy bound to a new
 * continuation, and invoke runs create and then invokeSuspend. The action runs at most once per
 * invocation, directly inside invokeSuspend.
 */
package app.settings;

import androidx.compose.runtime.MutableState;
import java.util.Set;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RunIfConfiguredEffect extends SuspendLambda implements Function2 {
    public final Function0 action;
    public final MutableState state;

    public RunIfConfiguredEffect(Function0 action, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.action = action;
        this.state = state;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState state = this.state;
        return new RunIfConfiguredEffect(action, state, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        RunIfConfiguredEffect effect = (RunIfConfiguredEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        Set set = AppearanceOptions.ALLOWED_CODES;
        // The state must hold a non-null SettingsUiState. When isSignedOut is false, the block
        // just returns Unit.
        if (((SettingsUiState) state.getValue()).isSignedOut) {
            action.invoke();
        }
        return Unit.INSTANCE;
    }
}
