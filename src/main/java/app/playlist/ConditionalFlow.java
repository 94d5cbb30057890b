/*
 * A Flow that collects a V4.Z_2 upstream through a GroupedFlowCollector built around the
 * downstream collector and the owning LiveTvViewModel. The two branches differ only in the mode
 * number given to that collector. A suspension marker from the upstream collection is returned
 * unchanged so the caller suspends; any other result completes with Unit.
 */
package app.playlist;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ConditionalFlow implements Flow {
    public final int index;
    public final V4.Z_2 flow;
    public final LiveTvViewModel owner;

    public ConditionalFlow(V4.Z_2 upstream, LiveTvViewModel liveTvViewModel, int index) {
        this.index = index;
        this.flow = upstream;
        this.owner = liveTvViewModel;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final Object collect(@org.jetbrains.annotations.NotNull FlowCollector flowCollector, @org.jetbrains.annotations.NotNull Continuation continuation) {
        switch (this.index) {
            case 0:
                final GroupedFlowCollector groupedFlowCollector = new GroupedFlowCollector(flowCollector, this.owner, 0);
                final Object collect = this.flow.collect(groupedFlowCollector, continuation);
                if (collect == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return collect;
                }
                return Unit.INSTANCE;
            // Every index other than 0 lands here, so any nonzero value behaves like 1 and builds
            // the collector with mode 1.
            default:
                final GroupedFlowCollector groupedFlowCollector2 = new GroupedFlowCollector(flowCollector, this.owner, 1);
                final Object collect2 = this.flow.collect(groupedFlowCollector2, continuation);
                if (collect2 == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return collect2;
                }
                return Unit.INSTANCE;
        }
    }
}
