/*
 * Zero-argument callback whose kind chooses how it writes the captured flag: null, TRUE, or
 * closing settings through EpgScreenKt.
 */
package app.guide;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FlagSetterLambda implements Function0 {
    public final int kind;
    public final M.b0_2 $flag;

    public FlagSetterLambda(final int kind, final M.b0_2 $flag) {
        this.kind = kind;
        this.$flag = $flag;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 both store null, and kind 2 calls setSettingsOpen with false. Kind 3 and
        // every other value, e.g. 7, store Boolean.TRUE.
        switch (this.kind) {
            case 0:
                this.$flag.setValue(null);
                return Unit.INSTANCE;
            case 1:
                this.$flag.setValue(null);
                return Unit.INSTANCE;
            case 2:
                EpgScreenKt.setSettingsOpen(this.$flag, false);
                return Unit.INSTANCE;
            case 3:
                this.$flag.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            default:
                this.$flag.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
