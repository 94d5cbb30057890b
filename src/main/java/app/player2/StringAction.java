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

    public StringAction(MpvEngine mpvEngine, String str, int i) {
        this.kind = i;
        this.engine = mpvEngine;
        this.message = str;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0 -> {
                MpvEngine engine = this.engine;
                String s = this.message;
                engine.trackMapper.invoke(s);
                return Unit.INSTANCE;
            }
            default -> {
                MpvEngine engine2 = this.engine;
                String s2 = this.message;
                Function1 onError = engine2.onError;
                // With no onError set, the message is dropped.
                if (onError != null) {
                    onError.invoke(s2);
                }
                return Unit.INSTANCE;
            }
        }

    }
}
