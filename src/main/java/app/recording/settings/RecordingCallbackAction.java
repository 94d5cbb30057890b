/*
 * Zero-argument action that passes a captured recording to a callback. Kind 0 hands over the
 * RecordingEntity itself, and any other kind passes only its id boxed as a Long.
 */
package app.recording.settings;

import com.brivetor.app.data.local.entity.RecordingEntity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RecordingCallbackAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final RecordingEntity recording;
    public RecordingCallbackAction(Function1 callback, RecordingEntity recording, int kind) { this.kind = kind; this.callback = callback; this.recording = recording; }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: { this.callback.invoke(this.recording); return Unit.INSTANCE; }
            // Kinds 1 and 2 behave identically, so the callback for these kinds must accept a
            // Long, not the entity.
            case 1: { this.callback.invoke(Long.valueOf(this.recording.getId())); return Unit.INSTANCE; }
            default: { this.callback.invoke(Long.valueOf(this.recording.getId())); return Unit.INSTANCE; }
        }
    }
}
