/*
 * Suspend lambda that maps a Boolean to its negation, so true yields false and false yields true.
 */
package app.sync2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class EnabledPredicate extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * The captured input, set only by create on a fresh instance.
     */
    public boolean value;

    public EnabledPredicate(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object value, Object continuation) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        // invoke builds a new instance through create each time, so no call sees another call's
        // captured value. It then runs that instance at once, with Unit as the start result.
        return ((EnabledPredicate) create(Boolean.valueOf(booleanValue), (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        EnabledPredicate enabledPredicate = new EnabledPredicate(2, continuation);
        enabledPredicate.value = ((Boolean) value).booleanValue();
        return enabledPredicate;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        // A failed start result is rethrown here, before the flag is read.
        kotlin.ResultKt.throwOnFailure(result);
        return Boolean.valueOf(!this.value);
    }
}
