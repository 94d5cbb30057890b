/*
 * Suspend lambda that reads the captured state once and forwards it to onChange. invoke creates a
 * fresh instance with create, which keeps onChange and state but drops the scope, then runs the
 * body with Unit.
 */
package app.player2;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Hands the current boolean state to a callback.
 */
public final class StateCollectLambda extends SuspendLambda implements Function2 {
    public final Function1 onChange;
    public final M.b0_2 state;

    /**
     * continuation is handed to SuspendLambda with arity 2.
     */
    public StateCollectLambda(final Function1 onChange, final M.b0_2 state, final Continuation continuation) {
        super(2, continuation);
        this.onChange = onChange;
        this.state = state;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        final M.b0_2 state = this.state;
        return new StateCollectLambda(this.onChange, state, continuation);
    }

    public final Object invoke(final Object o, final Object o2) {
        return ((StateCollectLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(final Object o) {
        a4.h_2.R(o);
        final M.Y0_2 state = this.state;
        final List playbackSpeeds = PlayerControls.playbackSpeeds;
        // The value is cast, not unboxed, so a null reaches onChange as null; a non-Boolean value
        // throws ClassCastException.
        this.onChange.invoke((Boolean) state.getValue());
        return Unit.INSTANCE;
    }
}
