/*
 * Coroutine body that runs a captured action only if a captured flag holds true at the moment the
 * coroutine executes.
 */
package app.guide;

import M.Y0_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ConditionalInvokeLambda extends SuspendLambda implements Function2 {
    public final Function0 $action;
    public final Y0_2 $flag;

    public ConditionalInvokeLambda(final Function0 $action, final Y0_2 $flag, final Continuation continuation) {
        super(2, continuation);
        this.$action = $action;
        this.$flag = $flag;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Each run gets a new instance sharing the same action and flag, so the flag is checked
        // afresh every time.
        return new ConditionalInvokeLambda(this.$action, this.$flag, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ConditionalInvokeLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        a4.h_2.R(o);
        // The flag's value must be a non-null Boolean, or the cast and unboxing throw. False skips
        // the action and still returns Unit.
        if ((Boolean)this.$flag.getValue()) {
            this.$action.invoke();
        }
        return Unit.INSTANCE;
    }
}
