/*
 * Flow that wraps each collector in a FlowMapper and collects the SourceFlow into it. Mode 0
 * builds the mapper with 8, and any other mode builds it with 9. The return value is reduced to
 * either Unit or the suspension marker.
 */
package app.detail;

import app.player2.FlowMapper;
import app.source.SourceFlow;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class SourceFlowCollector implements Flow {
    public final int mode;
    public final SourceFlow downstream;

    public SourceFlowCollector(SourceFlow flow, int i) {
        this.mode = i;
        this.downstream = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        switch (this.mode) {
            case 0: {
                FlowMapper flowMapper = new FlowMapper(flowCollector, 8);
                Object result = this.downstream.collect(flowMapper, continuation);
                // A suspension marker is passed through so the caller suspends. Any other return
                // value, whatever it is, becomes Unit.
                return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
            }
            default: {
                FlowMapper flowMapper2 = new FlowMapper(flowCollector, 9);
                Object result2 = this.downstream.collect(flowMapper2, continuation);
                return result2 != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result2;
            }
        }
    }
}
