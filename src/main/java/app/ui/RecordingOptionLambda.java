/*
 * Captures a target, an enabled flag, a value and an onChange handler and, when invoked with a
 * Composer, renders them: switchId 0 and 1 both call SelectableItem with target cast to
 * StyleModifier, while any other id calls LabeledOption with target cast to String and value to
 * Modifier2. The caller must pair switchId with matching argument types, since a mismatch fails
 * with ClassCastException at invoke time, not at construction.
 */
package app.ui;

import core.Unit;
import functions.ClickHandler;
import functions.SuspendFunction2;
import app.ui.compose.ComposeHelpersKt;
import app.recording.ui.LiveTvComponents;
import runtime.ComposeUtils;
import runtime.Composer;
import style.StyleModifier;
import ui.Modifier2;

public final class RecordingOptionLambda implements SuspendFunction2 {
    public final int switchId;
    public final Object target;
    public final boolean enabled;
    public final Object value;
    public final ClickHandler onChange;
    public final int changedFlags;
    public final int changedFlags2;

    /**
     * i becomes switchId; the other parameters fill target, enabled, value and onChange in order,
     * then the two flag ints.
     */
    public RecordingOptionLambda(Object selectOption, boolean profile, Object subTitle, ClickHandler modifier, int changedFlags, int changedFlags2, int i) {
        this.switchId = i;
        this.target = selectOption;
        this.enabled = profile;
        this.value = subTitle;
        this.onChange = modifier;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer;
        int $changed;
        switch (this.switchId) {
            case 0:
            {
                composer = (Composer) composerObj;
                int $changed3 = ((Integer) changedObj).intValue();
                // changedFlags with bit 0 forced on (8 becomes 9) goes through updateChangedFlags;
                // changedFlags2 is forwarded as is.
                $changed = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                ComposeHelpersKt.SelectableItem((StyleModifier)target, enabled, value, onChange, composer, $changed, changedFlags2);
                return Unit.INSTANCE;
            }
            case 1:
            {
                composer = (Composer) composerObj;
                int $changed2 = ((Integer) changedObj).intValue();
                $changed = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                ComposeHelpersKt.SelectableItem((StyleModifier)target, enabled, value, onChange, composer, $changed, changedFlags2);
                return Unit.INSTANCE;
            }
            default:
            {
                composer = (Composer) composerObj;
                int $changed4 = ((Integer) changedObj).intValue();
                $changed = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                LiveTvComponents.LabeledOption((String)target, enabled, (Modifier2)value, onChange, composer, $changed, changedFlags2);
                return Unit.INSTANCE;
            }
        }
    }
}
