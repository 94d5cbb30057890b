/*
 * Opens a settings category from the player controls. It clears the active flag, selects AUDIO for
 * variant 0 or SUBTITLES for any other variant, then sets the locked flag.
 */
package app.player2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TrackSelectAction implements Function0 {
    public final int variant;
    public final M.b0_2 activeState;
    public final M.b0_2 category;
    public final M.b0_2 lockedState;

    /**
     * All three states are captured once, so each press writes to the same objects.
     */
    public TrackSelectAction(final M.b0_2 activeState, final M.b0_2 category, final M.b0_2 lockedState, final int variant) {
        this.variant = variant;
        this.activeState = activeState;
        this.category = category;
        this.lockedState = lockedState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                // The two branches differ only in the category, and both run the three writes in
                // the same order: deactivate, select, lock.
                PlayerControls.setIsActive(this.activeState, false);
                this.category.setValue(SettingsCategory.SUBTITLES);
                PlayerControls.setIsLocked(this.lockedState, true);
                return Unit.INSTANCE;
            }
            case 0: {
                PlayerControls.setIsActive(this.activeState, false);
                this.category.setValue(SettingsCategory.AUDIO);
                PlayerControls.setIsLocked(this.lockedState, true);
                return Unit.INSTANCE;
            }
        }
    }
}
