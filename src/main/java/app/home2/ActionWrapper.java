/*
 * Runs one of three click behaviors chosen by kind, using flag, callback and target as that branch
 * needs, and always returns Unit.
 */
package app.home2;

import C3.Function0;
import C3.Function1;
import app.recording.SmbShareConfig;
import o3.Function;
import o3.Unit;

public final class ActionWrapper implements Function0 {

    public final int kind;

    public final boolean flag;
    public final Function callback;
    public final Object target;

    public ActionWrapper(boolean z, Function function, Object obj, int i) {
        this.kind = i;
        this.flag = z;
        this.callback = function;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        // Each branch casts the untyped fields to the types it needs, so kind must match what was
        // stored: kind 0 needs a Function0 callback or a RailItem2 target, and kind 1 a Function1
        // callback with a SmbShareConfig target that is skipped when flag is true.
        switch (this.kind) {
            case 0 -> {
                // Falls back to the rail item's own click handler.
                Function0 onClick;
                if (this.flag || (onClick = (Function0) this.callback) == null) {
                    onClick = ((RailItem2) this.target).onClick;
                }
                onClick.invoke();
            }
            case 1 -> {
                if (!this.flag) {
                    ((Function1) this.callback).invoke((SmbShareConfig) this.target);
                }
            }
            // Any other kind runs callback when flag is true and target otherwise; whichever is
            // chosen must be a Function0.
            default -> ((Function0) (this.flag ? this.callback : this.target)).invoke();
        }
        return Unit.INSTANCE;
    }
}
