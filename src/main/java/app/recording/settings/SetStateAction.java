/*
 * Zero-argument action that writes a fixed value into a MutableState, chosen by kind. Kind 0
 * instead reads the state and returns its Boolean. Depending on kind, the stored value is a
 * Boolean, null or a fixed string. The kind used must match the value type that the state's
 * readers expect.
 */
package app.recording.settings;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetStateAction implements Function0 {
    public final int kind;
    public final MutableState state;
    public SetStateAction(int kind, MutableState state) { this.kind = kind; this.state = state; }

    @Override
    public final Object invoke() {
        switch (kind) {
            // Kind 0 returns the current value instead of Unit. getClass throws
            // NullPointerException when the state holds null, so this kind never returns null.
            case 0: { Boolean old = (Boolean) state.getValue(); old.getClass(); return old; }
            // Only kinds 1, 4, 8 and 21 store true. Kinds 2, 3, 5, 6, 7, 9, 10, 11, 12, 14, 15,
            // 16, 17, 20 and 22 store false.
            case 1: { state.setValue(true); return Unit.INSTANCE; }
            case 2: { state.setValue(false); return Unit.INSTANCE; }
            case 3: { state.setValue(false); return Unit.INSTANCE; }
            case 4: { state.setValue(true); return Unit.INSTANCE; }
            case 5: { state.setValue(false); return Unit.INSTANCE; }
            case 6: { state.setValue(false); return Unit.INSTANCE; }
            case 7: { state.setValue(false); return Unit.INSTANCE; }
            case 8: { state.setValue(true); return Unit.INSTANCE; }
            case 9: { state.setValue(false); return Unit.INSTANCE; }
            case 10: { state.setValue(false); return Unit.INSTANCE; }
            case 11: { state.setValue(false); return Unit.INSTANCE; }
            case 12: { state.setValue(false); return Unit.INSTANCE; }
            // Kinds 13, 19, 24, 26 and 28 store null. Kinds 18, 23, 25 and 27 store fixed strings,
            // and any kind outside 0 to 28 stores "corner".
            case 13: { state.setValue(null); return Unit.INSTANCE; }
            case 14: { state.setValue(false); return Unit.INSTANCE; }
            case 15: { state.setValue(false); return Unit.INSTANCE; }
            case 16: { state.setValue(false); return Unit.INSTANCE; }
            case 17: { state.setValue(false); return Unit.INSTANCE; }
            case 18: { state.setValue("colours"); return Unit.INSTANCE; }
            case 19: { state.setValue(null); return Unit.INSTANCE; }
            case 20: { state.setValue(false); return Unit.INSTANCE; }
            case 21: { state.setValue(true); return Unit.INSTANCE; }
            case 22: { state.setValue(false); return Unit.INSTANCE; }
            case 23: { state.setValue("clock"); return Unit.INSTANCE; }
            case 24: { state.setValue(null); return Unit.INSTANCE; }
            case 25: { state.setValue("live-osd"); return Unit.INSTANCE; }
            case 26: { state.setValue(null); return Unit.INSTANCE; }
            case 27: { state.setValue("player-clock"); return Unit.INSTANCE; }
            case 28: { state.setValue(null); return Unit.INSTANCE; }
            default: { state.setValue("corner"); return Unit.INSTANCE; }
        }
    }
}
