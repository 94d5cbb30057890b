package app.player2;

import java.util.concurrent.CopyOnWriteArraySet;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Posts handlers through the dispatcher once a value is present.
 */
public final class EventHost {

    public final Object listeners; // CopyOnWriteArraySet for the default, or an injected dispatcher (a Function1 taking the handler)
    /**
     * Volatile so that post sees the latest value written by any thread.
     */
    public volatile Object value;

    public EventHost(Function1<Function0<Unit>, Object> dispatcher) {
        this.listeners = dispatcher;
    }

    public EventHost() {
        this.listeners = new CopyOnWriteArraySet<>();
    }

    public void post(Function0 handler) {
        Object seen = this.value;
        // Before a value is set, posted handlers are dropped.
        if (seen == null) {
            return;
        }
        // Runs the handler only while the host's value still equals the one seen here.
        Function0<Unit> guarded = () -> {
            if (this.value == seen) handler.invoke();
            return Unit.INSTANCE;
        };
        if (this.listeners instanceof Function1) {
            ((Function1<Function0<Unit>, Object>) this.listeners).invoke(guarded);
        } else {
            guarded.invoke();
        }
    }
}
