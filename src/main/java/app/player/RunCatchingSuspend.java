/*
 * Coroutine body that runs a c0.p_2 block by calling its b() once and catches anything it throws.
 * create copies the block into a new instance and stores the scope argument in scope. invoke goes
 * through create and then runs the body once.
 */
package app.player;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RunCatchingSuspend extends SuspendLambda implements Function2 {

    public Object scope;
    public final c0.p_2 block;

    public RunCatchingSuspend(c0.p_2 block, Continuation completion) {
        super(2, completion);
        this.block = block;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RunCatchingSuspend copy = new RunCatchingSuspend(this.block, continuation);
        copy.scope = obj;
        return copy;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        RunCatchingSuspend result = (RunCatchingSuspend) create(scope, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        result.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a2.a_2.K(obj);
        CoroutineScope launchEffect = (CoroutineScope) this.scope;
        c0.p_2 b = this.block;
        // A Throwable from b() is handed to a2.a_2.p here rather than leaving this try block.
        try {
            b.b();
        } catch (Throwable t) {
            a2.a_2.p(t);
        }
        return Unit.INSTANCE;
    }
}
