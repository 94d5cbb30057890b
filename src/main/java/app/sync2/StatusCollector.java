/*
 * Flow collector for a CustomGroupSyncRepository with two modes chosen by kind. Kind 0 receives a
 * List and passes Unit to owner.changes.q unless owner.isRefreshing is set. Any other kind runs a
 * PrefsSyncAction on Z4.d_2.i through withContext.
 */
package app.sync2;

import java.util.List;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class StatusCollector implements FlowCollector {
    public final int kind;
    public final CustomGroupSyncRepository owner;

    public StatusCollector(CustomGroupSyncRepository customGroupSyncRepository, int kind) {
        this.kind = kind;
        this.owner = customGroupSyncRepository;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                List list = (List) obj;
                // The flag is read once per value, and a value arriving while refreshing leads to
                // no call.
                boolean refreshing = this.owner.isRefreshing;
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                if (!refreshing) {
                    this.owner.changes.q(unit);
                }
                return unit;
            default:
                kotlin.Unit unit2 = (kotlin.Unit) obj;
                CustomGroupSyncRepository customGroupSyncRepository = this.owner;
                Z4.e_2 dispatcher = S4.J_2.a;
                // withContext suspends this collector until the PrefsSyncAction finishes, so the
                // next value waits for it.
                Object withContext = BuildersKt.withContext(Z4.d_2.i, new PrefsSyncAction(customGroupSyncRepository, null), continuation);
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                kotlin.Unit unit3 = kotlin.Unit.INSTANCE;
                if (withContext != coroutineSingletons) {
                    withContext = unit3;
                }
                // Returns the suspended marker or Unit; the action's own result is discarded.
                return withContext == coroutineSingletons ? withContext : unit3;
        }
    }
}
