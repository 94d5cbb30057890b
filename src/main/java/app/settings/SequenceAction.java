/*
 * A click action that first passes its stored int to a one-argument consumer and then runs a
 * follow-up action, always in that order; if the consumer throws, the follow-up never runs.
 */
package app.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SequenceAction implements Function0 {
    public final Function1 consumer;
    public final int value;
    public final Function0 next;

    public SequenceAction(Function1 consumer, int value, Function0 next) {
        this.consumer = consumer;
        this.value = value;
        this.next = next;
    }

    @Override
    public final Object invoke() {
        this.consumer.invoke(Integer.valueOf(this.value));
        this.next.invoke();
        return Unit.INSTANCE;
    }
}
