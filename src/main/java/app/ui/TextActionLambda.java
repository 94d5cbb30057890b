/*
 * Adapts composables that take a string, a boolean and a Function0 callback to the Function2 form.
 * The three values, a changed mask and a selector are captured, and invoke calls one of nine
 * static targets chosen by the selector. Selectors 0 to 7 each map to their own target, and
 * everything else goes to AppUtils2.StatusText.
 */
package app.ui;

import app.guide.AppUtils2;
import app.parcel.ScreensKt;
import app.player2.PlayerControls;
import app.recording.ui.LiveTvComponents;
import app.series.SeriesScreenKt;
import app.settings.AppearanceOptions;

import android.support.v4.media.session.ComposeScreens;

import C3.Function0;
import C3.Function2;
import M.Composer;
import M.ComposeUtils;
import kotlin.Unit;

public final class TextActionLambda implements Function2 {
    /**
     * Fixed at construction and passed last to the constructor, after the changed mask.
     */
    public final int selector;
    public final String text;
    /**
     * Passed unchanged as the second argument of each target, between the text and the callback.
     */
    public final boolean enabled;
    public final Function0 onClick;
    /**
     * Changed mask from the original call; only a copy with bit 0 set is passed on.
     */
    public final int changedBits;

    public TextActionLambda(String text, boolean enabled, Function0 onClick, int changedBits, int selector) {
        this.selector = selector;
        this.text = text;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changedBits = changedBits;
    }

    @Override 
    public final Object invoke(Object composerObj, Object changedObj) {
        // Each branch casts the second argument to Integer only to reject other types or null,
        // then passes changedBits | 1 through updateChangedFlags, e.g. 2 becomes 3.
        switch (this.selector) {
            case 0:
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                // Four chip targets exist, in MediaTags, ScreensKt, SeriesScreenKt and
                // ComposeScreens; selectors 0, 2, 5 and 4 choose among them, so changing a
                // selector changes which implementation is called.
                MediaTags.FilterChip(this.text, this.enabled, this.onClick, composer, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                PlayerControls.SettingsOptionLabel(this.text, this.enabled, this.onClick, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                ScreensKt.FilterChip(this.text, this.enabled, this.onClick, composer3, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                LiveTvComponents.StatusLabel(this.text, this.enabled, this.onClick, composer4, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                ComposeScreens.filterChip(this.text, this.enabled, this.onClick, composer5, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                SeriesScreenKt.FilterChip(this.text, this.enabled, this.onClick, composer6, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                AppearanceOptions.selectableItem(this.text, this.enabled, this.onClick, composer7, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                AppearanceOptions.HelperText(this.text, this.enabled, this.onClick, composer8, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            // Selector 8 and every value outside 0 to 7, negatives included, end here.
            default:
                Composer composer9 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                AppUtils2.StatusText(this.text, this.enabled, this.onClick, composer9, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
        }
    }
}
