/*
 * Fires one step on a SeekControls instance. Modes 0 and 1 call frameStep with -1 and 1, mode 2
 * calls seekStep with -10, and any other mode calls seekStep with 10.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SkipStepAction implements Function0 {

    public final SeekControls controls;

    public final int mode;

    public SkipStepAction(SeekControls controls, int mode) {
        this.mode = mode;
        this.controls = controls;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                SeekControls c = this.controls;
                c.frameStep.invoke(-1);
                return Unit.INSTANCE;
            }
            case 1: {
                SeekControls c2 = this.controls;
                c2.frameStep.invoke(1);
                return Unit.INSTANCE;
            }
            case 2: {
                SeekControls c3 = this.controls;
                c3.seekStep.invoke(-10);
                return Unit.INSTANCE;
            }
            // Any mode above 2, not only 3, lands here and steps forward by 10.
            default: {
                SeekControls c4 = this.controls;
                c4.seekStep.invoke(10);
                return Unit.INSTANCE;
            }
        }
    }
}
