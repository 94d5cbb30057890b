package app.player2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Deferred call that hands both captured flags to the engine's stateHandler in constructor order.
 */
public final class SetFlagsAction implements Function0 {

    public final MpvEngine engine;
    public final boolean paused;
    public final boolean buffering;

    public SetFlagsAction(MpvEngine engine, boolean paused, boolean buffering) {
        this.engine = engine;
        this.paused = paused;
        this.buffering = buffering;
    }

    @Override
    public final Object invoke() {
        // The handler is read at invoke time, so whichever handler is current receives the call.
        this.engine.stateHandler.invoke(this.paused, this.buffering);
        return Unit.INSTANCE;
    }
}
