/*
 * Tracks registered sessions by numeric id and publishes through activeState whether any remain.
 * register and unregister are synchronized, so the map change and the flag update happen together.
 */
package app.sync2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class SessionRegistry {
    public final ConcurrentHashMap<Long, String> sessions = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 and only grow, so 0 is never issued.
     */
    public final AtomicLong nextId = new AtomicLong(1L);
    // True while at least one session is registered.
    public final MutableStateFlow<Boolean> activeFlag = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public final StateFlow<Boolean> activeState = FlowKt.asStateFlow(activeFlag);

    public final synchronized long register(String sessionKey) {
        long id = nextId.getAndIncrement();
        // ConcurrentHashMap rejects null, so a null sessionKey throws here after an id is spent.
        sessions.put(id, sessionKey);
        activeFlag.setValue(Boolean.TRUE);
        return id;
    }

    /**
     * Returns Unit at once when the flag is false; otherwise waits on the first activeFlag value
     * EnabledPredicate accepts.
     */
    public final Object notifyIfActive(SuspendLambda continuation) {
        if (!activeFlag.getValue().booleanValue()) return kotlin.Unit.INSTANCE;
        Object result = FlowKt.first(activeFlag, new EnabledPredicate(2, null), continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : kotlin.Unit.INSTANCE;
    }

    public final synchronized void unregister(long token) {
        sessions.remove(token);
        // An unknown or already removed token leaves the map unchanged, but the flag is still
        // recomputed.
        activeFlag.setValue(Boolean.valueOf(!sessions.isEmpty()));
    }
}
