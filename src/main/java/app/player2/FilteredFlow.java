/*
 * Flow that collects its upstream through a FlowMapper wrapping the downstream collector. Variant
 * 0 builds the mapper with 0 as its second argument; every other variant uses 2.
 */
package app.player2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FilteredFlow implements Flow {
    public final int variant;
    public final V4.Z_2 upstream;

    /**
     * variant chooses the FlowMapper argument, and the upstream is collected anew on each collect
     * call.
     */
    public FilteredFlow(final V4.Z_2 upstream, final int variant) {
        this.variant = variant;
        this.upstream = upstream;
    }

    @Override
    public final Object collect(final FlowCollector flowCollector, final Continuation continuation) {
        switch (this.variant) {
            default: {
                final FlowMapper collector = new FlowMapper(flowCollector, 2);
                final Object result = this.upstream.collect(collector, continuation);
                // COROUTINE_SUSPENDED is passed straight back so the caller suspends; any
                // completed result is replaced by Unit.
                return (result != CoroutineSingletons.COROUTINE_SUSPENDED) ? Unit.INSTANCE : result;
            }
            case 0: {
                final FlowMapper collector2 = new FlowMapper(flowCollector, 0);
                final Object result2 = this.upstream.collect(collector2, continuation);
                return (result2 != CoroutineSingletons.COROUTINE_SUSPENDED) ? Unit.INSTANCE : result2;
            }
        }
    }
}
