/*
 * Coroutine body that reruns the guide search with an empty query while keeping the view model's
 * current search category.
 */
package app.guide;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClearSearchLambda extends SuspendLambda implements Function2 {
    public final GuideViewModel this$0;

    public ClearSearchLambda(final GuideViewModel guideViewModel, final Continuation continuation) {
        super(2, continuation);
        this.this$0 = guideViewModel;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new ClearSearchLambda(this.this$0, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ClearSearchLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        a4.h_2.R(o);
        final GuideViewModel this$0 = this.this$0;
        // searchCategory is read when the coroutine runs, not when it is created, so a category
        // changed in between is the one used.
        this$0.search("", this$0.searchCategory);
        return Unit.INSTANCE;
    }
}
