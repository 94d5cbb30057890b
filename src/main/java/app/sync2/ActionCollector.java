/*
 * Reacts to values emitted by flows on behalf of a DevicePairingManager, and the variant fixed at
 * construction picks the reaction. Variants 0 and 1 take a list and, only while the manager is
 * unpaired, push a Unit signal into its request or event refresh stream. Variant 2 runs a profile
 * push sync, and any other variant runs an addon sync job. Both jobs run on the IO dispatcher, and
 * emit finishes only when that work does.
 */
package app.sync2;

import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowCollector;

public final class ActionCollector implements FlowCollector {
    public final int variant;
    public final DevicePairingManager manager;

    public ActionCollector(DevicePairingManager manager, int variant) {
        this.variant = variant;
        this.manager = manager;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        DevicePairingManager manager = this.manager;
        switch (this.variant) {
            case 0:
                List requestList = (List) value;
                // Once the manager reports it is paired, the incoming list causes no refresh
                // signal.
                if (!manager.isPaired()) {
                    manager.getRefreshRequests().tryEmit(Unit.INSTANCE);
                }
                return Unit.INSTANCE;
            case 1:
                List eventList = (List) value;
                // Same rule as variant 0, but the signal goes to the event refresh stream instead
                // of the request one.
                if (!manager.isPaired()) {
                    manager.getRefreshEvents().tryEmit(Unit.INSTANCE);
                }
                return Unit.INSTANCE;
            case 2: {
                Unit unit = (Unit) value;
                manager.getClass();
                // withContext moves the job onto the IO dispatcher and suspends this emit until
                // run completes, so the flow's next value waits for the sync to end.
                Object outcome = BuildersKt.withContext(Dispatchers.getIO(), (scope, cont) -> new ProfilePushSync(manager).run(cont), continuation);
                // The suspension marker is passed up so the caller can resume later; any finished
                // result is replaced by Unit.
                return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : Unit.INSTANCE;
            }
            default: {
                Unit unit = (Unit) value;
                manager.getClass();
                Object outcome = BuildersKt.withContext(Dispatchers.getIO(), (scope, cont) -> new AddonSyncJob(manager).run(cont), continuation);
                return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : Unit.INSTANCE;
            }
        }
    }
}
