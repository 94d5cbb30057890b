/*
 * Zero-argument action that calls a wrapped Function0 once and returns Unit.
 */
package app.recording.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ForwardingAction implements Function0 {
    public final int kind;
    public final Function0 inner;
    public ForwardingAction(Function0 inner, int kind) { this.kind = kind; this.inner = inner; }

    @Override
    public final Object invoke() {
        // Every kind does the same thing, including values outside 0 to 12 that reach default, so
        // kind has no effect on behaviour. The result of inner is discarded, and a Throwable from
        // inner propagates to the caller.
        switch (kind) {
            case 0: { inner.invoke(); return Unit.INSTANCE; }
            case 1: { inner.invoke(); return Unit.INSTANCE; }
            case 2: { inner.invoke(); return Unit.INSTANCE; }
            case 3: { inner.invoke(); return Unit.INSTANCE; }
            case 4: { inner.invoke(); return Unit.INSTANCE; }
            case 5: { inner.invoke(); return Unit.INSTANCE; }
            case 6: { inner.invoke(); return Unit.INSTANCE; }
            case 7: { inner.invoke(); return Unit.INSTANCE; }
            case 8: { inner.invoke(); return Unit.INSTANCE; }
            case 9: { inner.invoke(); return Unit.INSTANCE; }
            case 10: { inner.invoke(); return Unit.INSTANCE; }
            case 11: { inner.invoke(); return Unit.INSTANCE; }
            case 12: { inner.invoke(); return Unit.INSTANCE; }
            default: { inner.invoke(); return Unit.INSTANCE; }
        }
    }
}
