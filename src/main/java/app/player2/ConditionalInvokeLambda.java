/*
 * Suspend lambda that checks a flag once and runs a callback only when the flag reads true. invoke
 * makes a fresh instance through create and runs its body with Unit; the scope passed to create is
 * not kept.
 */
package app.player2;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs the action when the observed flag is true.
 */
public final class ConditionalInvokeLambda extends SuspendLambda implements Function2 {
    public final Function0 action;
    public final M.b0_2 flag;

    public ConditionalInvokeLambda(final Function0 action, final M.b0_2 flag, final Continuation continuation) {
        super(2, continuation);
        this.action = action;
        this.flag = flag;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        final M.b0_2 flag = this.flag;
        // The new instance shares the same action and flag objects with this one.
        return new ConditionalInvokeLambda(this.action, flag, continuation);
    }

    public final Object invoke(final Object o, final Object o2) {
        return ((ConditionalInvokeLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(final Object o) {
        a4.h_2.R(o);
        final M.Y0_2 flag = this.flag;
        final List playbackSpeeds = PlayerControls.playbackSpeeds;
        // The value is unboxed, so a null flag value throws NullPointerException rather than
        // skipping the action.
        if ((Boolean) flag.getValue()) {
            this.action.invoke();
        }
        return Unit.INSTANCE;
    }
}
