/*
 * A no-argument click handler that passes its stored Channel to the action callback only when
 * enabled was true at construction; otherwise it does nothing and returns Unit.
 */
package app.playlist;

import app.catalog.Channel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConditionalClick implements Function0 {
    public final boolean enabled;
    public final Function1 onAction;
    public final Channel target;

    public ConditionalClick(boolean enabled, Function1 action, Channel target) {
        this.enabled = enabled;
        this.onAction = action;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        if (enabled) {
            this.onAction.invoke(this.target);
        }
        return Unit.INSTANCE;
    }
}
