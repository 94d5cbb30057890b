/*
 * Stores a label, an enabled flag, a click handler and a StyleModifier, and on invoke with a
 * Composer renders them through one of three button functions chosen by switchId: 0 ActionButton,
 * 1 HomeButton, any other id InputButton. The six-argument constructor always selects the
 * InputButton path; the seven-argument one takes the choice from its last argument. All three
 * calls share one argument order: flags, changedFlags2, onClick, composer, modifier, label,
 * enabled.
 */
package app.ui;

import common.MathUtils;
import core.Unit;
import functions.ClickHandler;
import functions.SuspendFunction2;
import app.home2.HomeScreenKt;
import runtime.ComposeUtils;
import runtime.Composer;
import app.settings.InputDialogs;
import style.StyleModifier;

public final class RecordingButtonLambda implements SuspendFunction2 {
    public final int switchId;
    public final String label;
    public final boolean enabled;
    public final ClickHandler onClick;
    public final StyleModifier modifier;
    public final int changedFlags;
    public final int changedFlags2;

    /**
     * Maps profile and onSetActive to the two flag values, mute to onClick, onEditLock to
     * modifier, editMode to label and isActive to enabled.
     */
    public RecordingButtonLambda(int profile, int onSetActive, ClickHandler mute, StyleModifier onEditLock, String editMode, boolean isActive) {
        this.switchId = 2;
        this.label = editMode;
        this.enabled = isActive;
        this.onClick = mute;
        this.modifier = onEditLock;
        this.changedFlags = profile;
        this.changedFlags2 = onSetActive;
    }

    /**
     * c becomes switchId; values other than 0 and 1 fall through to InputButton.
     */
    public RecordingButtonLambda(String title, StyleModifier onClick, boolean id, ClickHandler mute, int changedFlags, int changedFlags2, int c) {
        this.switchId = c;
        this.label = title;
        this.modifier = onClick;
        this.enabled = id;
        this.onClick = mute;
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
                $changed = ((Integer) changedObj).intValue();
                // ORing 1 into changedFlags (2 becomes 3) forms the value given to
                // updateChangedFlags.
                $changed = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                MathUtils.ActionButton($changed, changedFlags2, onClick, composer, modifier, label, enabled);
                return Unit.INSTANCE;
            }
            case 1:
            {
                composer = (Composer) composerObj;
                int $changed2 = ((Integer) changedObj).intValue();
                $changed = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                HomeScreenKt.HomeButton($changed, changedFlags2, onClick, composer, modifier, label, enabled);
                return Unit.INSTANCE;
            }
            default:
            {
                composer = (Composer) composerObj;
                int $changed3 = ((Integer) changedObj).intValue();
                $changed = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                InputDialogs.InputButton($changed, changedFlags2, onClick, composer, modifier, label, enabled);
                return Unit.INSTANCE;
            }
        }
    }
}
