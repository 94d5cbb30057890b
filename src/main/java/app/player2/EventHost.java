package app.player2;

import app.ui.BranchLambda;
import app.ui.DispatchFunction;
import java.util.concurrent.CopyOnWriteArraySet;
import kotlin.jvm.functions.Function0;

/**
 * Posts handlers through the dispatcher once a value is present.
 */
public final class EventHost {

    public final Object listeners; // CopyOnWriteArraySet for the default, or an injected dispatcher
    /**
     * Volatile so that post sees the latest value written by any thread.
     */
    public volatile Object value;

    public EventHost(DispatchFunction dispatchFunction) {
        this.listeners = dispatchFunction;
    }

    public EventHost() {
        this.listeners = new CopyOnWriteArraySet<>();
    }

    public void post(Function0 handler) {
        Object obj = this.value;
        // Before a value is set, posted handlers are dropped.
        if (obj == null) {
            return;
        }
        ((DispatchFunction) this.listeners).invoke(new BranchLambda(this, obj, handler, 1));
    }
}
