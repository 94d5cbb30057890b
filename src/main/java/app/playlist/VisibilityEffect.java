/*
 * Runs a callback once per launch if a Compose MutableState currently holds true, as a coroutine
 * body. invoke makes a fresh instance through create with the same action and state, then runs it.
 */
package app.playlist;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VisibilityEffect extends SuspendLambda implements Function2 {
    public final Function0 action;

    public final MutableState state;

    public VisibilityEffect(Function0 action, MutableState state, Continuation continuation) {
        super(2, continuation);
        this.action = action;
        this.state = state;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public final Continuation create(@org.jetbrains.annotations.Nullable Object obj, @org.jetbrains.annotations.NotNull Continuation continuation) {
        final MutableState snapshotState = this.state;
        return new VisibilityEffect(this.action, snapshotState, continuation);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // The scope argument is cast but not kept, so the outcome depends only on the captured
        // action and state.
        return ((VisibilityEffect)create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final Object invokeSuspend(@org.jetbrains.annotations.NotNull Object obj) {
        a4.h_2.R(obj);
        final State snapshotState = this.state;
        float spacing = ChannelScreensKt.spacing;
        // The value is read when the body runs, and false skips the action. A non-Boolean value
        // throws ClassCastException and null throws NullPointerException on unboxing.
        if (((Boolean)snapshotState.getValue()).booleanValue()) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
