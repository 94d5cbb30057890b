package app.player2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Deferred call that hands both captured flags to the engine's errorHandler in constructor order.
 */
public final class SetFlagsAction implements Function0 {

    public final MpvEngine engine;
    public final boolean firstFlag;
    public final boolean secondFlag;

    public SetFlagsAction(MpvEngine mpvEngine, boolean firstFlag, boolean secondFlag) {
        this.engine = mpvEngine;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public final Object invoke() {
        MpvEngine engine = this.engine;
        boolean first = this.firstFlag;
        boolean second = this.secondFlag;
        // The handler is read at invoke time, so whichever handler is current receives the call.
        engine.errorHandler.invoke(first, second);
        return Unit.INSTANCE;
    }
}
