/*
 * Flow that forwards collection to an upstream object, wrapping each downstream collector in a
 * FlowMapper whose code depends on the variant. Variants 0 to 3 give codes 12 to 15, and any other
 * variant gives 16. Collection ends with Unit, or hands back the coroutine suspension marker when
 * the upstream suspends, so the caller resumes later.
 */
package app.sync2;

import app.player2.FlowMapper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowStartAdapter implements Flow {
    public final int variant;
    /**
     * Target of every collect call; only its method a is used, with the wrapping mapper and the
     * caller's continuation.
     */
    public final W4.n_2 upstream;

    public FlowStartAdapter(W4.n_2 upstream, int variant) {
        this.variant = variant;
        this.upstream = upstream;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        FlowMapper flowMapper;
        // Compared by identity below to tell a suspension from a finished collection.
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.variant) {
            case 0: {
                flowMapper = new FlowMapper(flowCollector, 12);
                Object result = this.upstream.a(flowMapper, continuation);
                // Any non-suspended result of upstream.a, whatever its value, becomes Unit through
                // these two checks, while the suspension marker passes through untouched.
                if (result != suspended) {
                    result = Unit.INSTANCE;
                }
                return result != suspended ? Unit.INSTANCE : result;
            }
            case 1: {
                flowMapper = new FlowMapper(flowCollector, 13);
                Object result = this.upstream.a(flowMapper, continuation);
                if (result != suspended) {
                    result = Unit.INSTANCE;
                }
                return result != suspended ? Unit.INSTANCE : result;
            }
            case 2: {
                flowMapper = new FlowMapper(flowCollector, 14);
                Object result = this.upstream.a(flowMapper, continuation);
                if (result != suspended) {
                    result = Unit.INSTANCE;
                }
                return result != suspended ? Unit.INSTANCE : result;
            }
            case 3: {
                flowMapper = new FlowMapper(flowCollector, 15);
                Object result = this.upstream.a(flowMapper, continuation);
                if (result != suspended) {
                    result = Unit.INSTANCE;
                }
                return result != suspended ? Unit.INSTANCE : result;
            }
            default: {
                // Every variant outside 0 to 3, including negative ones, lands here with code 16.
                flowMapper = new FlowMapper(flowCollector, 16);
                Object result = this.upstream.a(flowMapper, continuation);
                if (result != suspended) {
                    result = Unit.INSTANCE;
                }
                return result != suspended ? Unit.INSTANCE : result;
            }
        }
    }
}
