/*
 * Adapts a Kotlin no-argument function to a Runnable, so code that expects a Runnable can trigger
 * it; run invokes the captured action once and drops its return value, and every kind value takes
 * a branch that does exactly this.
 */
package app.player2;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {

    public final Function0 action;
    public final int kind; // selects which of the merged lambda bodies runs

    public ActionRunnable(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                this.action.invoke();
                return;
            }
            case 1 -> {
                this.action.invoke();
                return;
            }
            default -> {
                this.action.invoke();
                return;
            }
        }

    }
}
