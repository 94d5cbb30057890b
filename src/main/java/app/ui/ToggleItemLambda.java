/*
 * Captures the arguments of AppUtils.StyledButton (a title, Function0, modifier, three booleans
 * and two changed masks) and replays the call with the Composer given to invoke.
 */
package app.ui;

import app.ui.util.AppUtils;

import C3.Function0;
import C3.Function2;
import M.Composer;
import M.ComposeUtils;
import Y.Modifier2;
import kotlin.Unit;

public final class ToggleItemLambda implements Function2 {
    public final String title;
    public final Function0 onClick;
    public final Modifier2 modifier;
    public final boolean enabled;
    public final boolean selected;
    public final boolean checked;
    public final int changedBits;
    public final int changedBits2;

    public ToggleItemLambda(String title, Function0 onClick, Modifier2 modifier, boolean enabled, boolean selected, boolean checked, int changedBits, int changedBits2) {
        this.title = title;
        this.onClick = onClick;
        this.modifier = modifier;
        this.enabled = enabled;
        this.selected = selected;
        this.checked = checked;
        this.changedBits = changedBits;
        this.changedBits2 = changedBits2;
    }

    @Override 
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        // Only the first mask gets bit 0 and updateChangedFlags, e.g. 4 becomes 5; changedBits2 is
        // passed on exactly as captured, and the Integer argument is cast but otherwise ignored.
        AppUtils.StyledButton(this.title, this.onClick, this.modifier, this.enabled, this.selected, this.checked, composer, ComposeUtils.updateChangedFlags(this.changedBits | 1), this.changedBits2);
        return Unit.INSTANCE;
    }
}
