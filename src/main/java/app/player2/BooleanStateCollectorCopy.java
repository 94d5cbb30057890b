/*
 * Runs the same steps as BooleanStateCollector. It is a one-shot coroutine body that reads the
 * current Boolean of the state and hands it to the callback, finishing without suspending.
 */
package app.player2;

import M.Y0_2;
import M.b0_2;
import a4.h_2;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings("unchecked")
public final class BooleanStateCollectorCopy extends SuspendLambda implements Function2 {
    public final Function1 callback;

    public final b0_2 state;


    public BooleanStateCollectorCopy(Function1 callback, b0_2 state, Continuation completion) {
        super(2, completion);
        this.callback = callback;
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each launch gets a new instance that keeps the callback and state but takes the given
        // completion.
        return new BooleanStateCollectorCopy(this.callback, this.state, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Goes through create so the body always runs on a fresh continuation, then resumes it
        // with Unit.
        return ((BooleanStateCollectorCopy) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        h_2.R(result);
        Y0_2 state = this.state;
        List playbackSpeeds = PlayerControls.playbackSpeeds;
        Boolean value = (Boolean) state.getValue();
        // The unboxed result is dropped. The call only forces a null value to fail here rather
        // than inside the callback.
        value.booleanValue();
        callback.invoke(value);
        return Unit.INSTANCE;
    }
}
