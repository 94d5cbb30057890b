/*
 * Coroutine body that calls b() once on the captured d0.p_2 target and reports any failure through
 * a4.h_2.r instead of letting it escape. invoke builds a fresh copy with create, binding the
 * scope, and then runs that copy.
 */
package app.player2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CloseSuspendLambda extends SuspendLambda implements Function2 {
    public Object scope;
    public final d0.p_2 target;

    public CloseSuspendLambda(final d0.p_2 target, final Continuation continuation) {
        super(2, continuation);
        this.target = target;
    }

    @Override
    public final Continuation create(final Object scope, final Continuation continuation) {
        // Each launch gets a new instance that keeps the captured target but has its own scope
        // field.
        final CloseSuspendLambda closeSuspendLambda = new CloseSuspendLambda(this.target, continuation);
        closeSuspendLambda.scope = scope;
        return closeSuspendLambda;
    }

    public final Object invoke(final Object o, final Object o2) {
        return ((CloseSuspendLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(final Object o) {
        a4.h_2.R(o);
        final CoroutineScope coroutineScope = (CoroutineScope)this.scope;
        final d0.p_2 target = this.target;
        // Failures are swallowed.
        try {
            // Catching Throwable means even Error subclasses stop here, and the coroutine still
            // completes with Unit.
            target.b();
        }
        catch (final Throwable error) {
            a4.h_2.r(error);
        }
        return Unit.INSTANCE;
    }
}
