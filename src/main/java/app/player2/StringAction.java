package app.player2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * kind 0 passes the message to the engine's trackMapper; any other kind passes it to onError.
 */
public final class StringAction implements Function0 {

    public final MpvEngine engine;
    public final String message;
    public final int kind; // selects which of the merged lambda bodies runs

    public StringAction(MpvEngine engine, String message, int kind) {
        this.kind = kind;
        this.engine = engine;
        this.message = message;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0 -> {
                this.engine.trackMapper.invoke(this.message);
                return Unit.INSTANCE;
            }
            default -> {
                Function1 onError = this.engine.onError;
                // With no onError set, the message is dropped.
                if (onError != null) {
                    onError.invoke(this.message);
                }
                return Unit.INSTANCE;
            }
        }

    }
}
