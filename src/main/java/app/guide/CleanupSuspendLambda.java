/*
 * Coroutine body that tunes the guide view model to a captured channel, but only when a captured
 * URL is present as well. create rebuilds the instance with the same captures for each run.
 */
package app.guide;

import app.catalog.Channel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CleanupSuspendLambda extends SuspendLambda implements Function2 {
    public final Channel $channel;
    public final String $url;
    public final GuideViewModel this$0;

    /**
     * Parameter order (channel, view model, url) differs from field order; create passes them in
     * this constructor order.
     */
    public CleanupSuspendLambda(final Channel $channel, final GuideViewModel guideViewModel, final String $url, final Continuation continuation) {
        super(2, continuation);
        this.$url = $url;
        this.$channel = $channel;
        this.this$0 = guideViewModel;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new CleanupSuspendLambda(this.$channel, this.this$0, this.$url, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((CleanupSuspendLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        a4.h_2.R(o);
        // The URL is only checked for null, never passed on; a null URL or a null channel makes
        // the body return Unit with no call.
        if (this.$url != null) {
            o = this.$channel;
            if (o != null) {
                this.this$0.tuneChannel((Channel)o);
            }
        }
        return Unit.INSTANCE;
    }
}
