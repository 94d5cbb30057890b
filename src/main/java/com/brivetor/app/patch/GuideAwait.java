/*
 * Forwards each resumption result to the target's complete method and always returns the suspended
 * marker.
 */
package com.brivetor.app.patch;

import r3.d_2;

import s3.a_2;

import t3.c_2;

public final class GuideAwait extends c_2 {
    private final SearchIntegration.AwaitResult target;
    public GuideAwait(SearchIntegration.AwaitResult target, d_2 completion) { super(completion); this.target = target; }
    @Override public final Object invokeSuspend(Object result) { target.complete(result); return a_2.COROUTINE_SUSPENDED; }
}
