/*
 * A Flow with two modes, picked by the index field that each constructor fixes. Mode 0 wraps the
 * downstream collector, the LiveTvViewModel and the GroupRow in a RowCollector, then collects the
 * V4.Z_2 upstream into it. Mode 1 hands both flows to W4.c_2.a as an array, with the transform
 * wrapped in V4.D_2 and the downstream collector. The untyped second and third fields change
 * meaning with the mode, so the casts in collect hold only for the constructor that set that
 * index.
 */
package app.playlist;

import app.home2.RowCollector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CombinedFlow implements Flow {
    public final int index;
    public final Flow first;
    public final Object second;
    public final Object third;

    public CombinedFlow(Flow flow, Flow flow2, Function3 transform) {
        this.index = 1;
        this.first = flow;
        this.second = flow2;
        // Because of this cast, a transform that is not a SuspendLambda fails here with
        // ClassCastException rather than later at collection.
        this.third = (SuspendLambda)transform;
    }

    public CombinedFlow(V4.Z_2 upstream, LiveTvViewModel liveTvViewModel, GroupRow groupRow) {
        this.index = 0;
        this.first = upstream;
        this.second = liveTvViewModel;
        this.third = groupRow;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public final Object collect(@org.jetbrains.annotations.NotNull FlowCollector flowCollector, @org.jetbrains.annotations.NotNull Continuation continuation) {
        switch (this.index) {
            case 0:
                final RowCollector rowCollector = new RowCollector(flowCollector, (LiveTvViewModel)this.second, (GroupRow)this.third, 1);
                final Object collect = ((V4.Z_2)this.first).collect(rowCollector, continuation);
                if (collect == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return collect;
                }
                return Unit.INSTANCE;
            default:
                final Flow[] flowArray = {this.first, ((Flow)this.second)};
                final Object combined = W4.c_2.a(new V4.D_2((Function3)((SuspendLambda)this.third), null), flowCollector, continuation, flowArray);
                if (combined == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return combined;
                }
                return Unit.INSTANCE;
        }
    }
}
