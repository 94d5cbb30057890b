/*
 * Suspend predicate over a v.p_2 value: create stores the argument in L$0, and invokeSuspend tests
 * three of its fields.
 */
package app.guide;

import java.util.Collection;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class HasItemsPredicate extends SuspendLambda implements Function2 {
    public Object L$0;

    public HasItemsPredicate(final int n, final Continuation continuation) {
        super(n, continuation);
    }

    @Override
    public final Continuation create(final Object l$0, final Continuation continuation) {
        // The new instance is always built with arity 2, whatever n this one was created with.
        final HasItemsPredicate hasItemsPredicate = new HasItemsPredicate(2, continuation);
        hasItemsPredicate.L$0 = l$0;
        return hasItemsPredicate;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((HasItemsPredicate)this.create((v.p_2)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        a4.h_2.R(o);
        o = this.L$0;
        // True only when m is positive, j is non-empty and l is strictly greater than k. For
        // example, m 3, a non-empty j, l 5 and k 5 gives false.
        return ((v.p_2)o).m > 0 && !((Collection)((v.p_2)o).j).isEmpty() && ((v.p_2)o).l > ((v.p_2)o).k;
    }
}
