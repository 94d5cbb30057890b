/*
 * Coroutine body that runs a captured action and keeps any Throwable it raises from leaving the
 * coroutine.
 */
package app.guide;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SafeInvokeLambda extends SuspendLambda implements Function2 {
    public Object L$0;
    public final d0.p_2 $action;

    public SafeInvokeLambda(final d0.p_2 $action, final Continuation continuation) {
        super(2, continuation);
        this.$action = $action;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        final SafeInvokeLambda safeInvokeLambda = new SafeInvokeLambda(this.$action, continuation);
        // The coroutine scope is kept in L$0; invokeSuspend does not read it.
        safeInvokeLambda.L$0 = o;
        return safeInvokeLambda;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((SafeInvokeLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        a4.h_2.R(o);
        try {
            // Whatever b() throws, including errors, is handed to a4.h_2.r rather than rethrown
            // here, and Unit is returned either way.
            this.$action.b();
        }
        catch (Throwable t) {
            a4.h_2.r(t);
        }
        return Unit.INSTANCE;
    }
}
