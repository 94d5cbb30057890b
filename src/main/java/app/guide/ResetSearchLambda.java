/*
 * Coroutine body that reruns the guide search with an empty query and the view model's current
 * category, doing the same as ClearSearchLambda.
 */
package app.guide;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetSearchLambda extends SuspendLambda implements Function2 {
    public final GuideViewModel this$0;

    public ResetSearchLambda(final GuideViewModel guideViewModel, final Continuation continuation) {
        super(2, continuation);
        this.this$0 = guideViewModel;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // Each run builds a fresh instance holding only the view model.
        return new ResetSearchLambda(this.this$0, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ResetSearchLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        a4.h_2.R(o);
        final GuideViewModel this$0 = this.this$0;
        // The category is taken when the coroutine runs, and only the query is reset, so an active
        // category filter survives.
        this$0.search("", this$0.searchCategory);
        return Unit.INSTANCE;
    }
}
