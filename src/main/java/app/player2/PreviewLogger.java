/*
 * Shared, stateless collector. emit never suspends and returns Unit whether or not it logged, and
 * the log tag is PreviewTrouble.
 */
package app.player2;

import android.util.Log;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/** Logs each non-null preview problem as a warning. */
public final class PreviewLogger implements FlowCollector<String> {
    public static final PreviewLogger INSTANCE;

    @Override
    public final Object emit(final String message, final Continuation continuation) {
        if (message != null) {
            Log.w("PreviewTrouble", message);
        }
        return Unit.INSTANCE;
    }

    static {
        // Created once at class load; it holds no state, so one instance serves every collection.
        INSTANCE = new PreviewLogger();
    }
}
