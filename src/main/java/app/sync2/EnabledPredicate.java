package app.sync2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Suspend lambda that returns the negation of its Boolean argument.
 */
public final class EnabledPredicate extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean value;

    public EnabledPredicate(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The argument must be a non-null Boolean; anything else throws before the body runs.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        EnabledPredicate enabledPredicate = (EnabledPredicate) create(Boolean.valueOf(booleanValue), (Continuation) obj2);
        return enabledPredicate.invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // Each call gets a fresh instance, so separate invocations never share value.
        EnabledPredicate enabledPredicate = new EnabledPredicate(2, continuation);
        enabledPredicate.value = ((Boolean) obj).booleanValue();
        return enabledPredicate;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        return Boolean.valueOf(!this.value);
    }
}
