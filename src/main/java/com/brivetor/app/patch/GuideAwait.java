/*
 * Forwards each resumption result to the target's complete method and always returns the suspended
 * marker.
 */
package com.brivetor.app.patch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GuideAwait extends ContinuationImpl {
    private final SearchIntegration.AwaitResult target;
    public GuideAwait(SearchIntegration.AwaitResult target, Continuation<Object> completion) { super(completion); this.target = target; }
    @Override public final Object invokeSuspend(Object result) { target.complete(result); return CoroutineSingletons.COROUTINE_SUSPENDED; }
}
