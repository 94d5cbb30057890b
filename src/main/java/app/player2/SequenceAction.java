/*
 * Runs two no-argument functions back to back, first and then second, and returns Unit. Each of
 * the eight kind branches performs the same two calls, so kind does not change behaviour. Nothing
 * catches between the calls, so if first throws, second never runs.
 */
package app.player2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SequenceAction implements Function0 {

    public final Function0 first;
    public final Function0 second;
    public final int kind; // selects which of the merged lambda bodies runs

    /**
     * Both functions are only stored here; neither runs until invoke is called, and each runs
     * again on every later invoke.
     */
    public SequenceAction(Function0 first, Function0 second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0 -> {
                // second starts only after first has returned normally.
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            }
            case 1 -> {
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            }
            case 2 -> {
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            }
            case 3 -> {
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            }
            case 4 -> {
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            }
            case 5 -> {
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            }
            case 6 -> {
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            }
            default -> {
                this.first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
            }
        }

    }
}
