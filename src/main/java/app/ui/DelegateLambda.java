/*
 * Adapts a one-string composable call to the two-argument Function2 form. It stores a string, a
 * changed mask and a selector, and on invoke picks one of fourteen static composables by selector
 * and calls it with the string, the given Composer and a mask with bit 0 forced on. Selectors 0
 * through 12 each have their own target, and any other value falls through to
 * EventCard.headerText. The object holds no mutable state, so one instance can be invoked
 * repeatedly with the same captured arguments.
 */
package app.ui;

import android.support.v4.media.session.ComposeScreens;
import app.groups.GroupsComposableKt;
import app.home.MainScreenKt;
import app.multiview.TileComposables;
import app.playlist.ChannelScreensKt;
import app.player.ui.EventCard;
import app.player2.PlayerControls;
import app.settings.AppearanceOptions;
import app.ui.screens.ScreenComponentsKt;

import C3.Function2;
import M.Composer;
import M.ComposeUtils;
import kotlin.Unit;

public final class DelegateLambda implements Function2 {
    /**
     * Chooses the target in invoke; it is fixed at construction, so an instance always calls the
     * same composable.
     */
    public final int selector;
    public final String tag;
    /**
     * Changed mask stored from the original call; invoke ORs in bit 0 on a copy before passing it
     * on, e.g. 4 becomes 5.
     */
    public final int changedBits;

    /**
     * Parameters arrive as tag, changedBits, selector, unlike the field order, so callers must
     * pass the selector last.
     */
    public DelegateLambda(String tag, int changedBits, int selector) {
        this.selector = selector;
        this.tag = tag;
        this.changedBits = changedBits;
    }

    /**
     * Returns Unit.INSTANCE in every branch; the return value carries no result.
     */
    @Override 
    public final Object invoke(Object composerObj, Object changedObj) {
        // The second argument's value is never used; each branch casts it to Integer only, which
        // throws ClassCastException for another type and NullPointerException for null.
        switch (this.selector) {
            case 0:
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                // Every branch builds the flags the same way: changedBits | 1 goes through
                // ComposeUtils.updateChangedFlags, and the Composer received here, not one
                // captured earlier, is passed along.
                MediaTags.StyledLabel(this.tag, composer, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                MediaTags.CaptionText(this.tag, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                ComposeScreens.sectionHeader(this.tag, composer3, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                TileComposables.TileCaption(this.tag, composer4, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                MainScreenKt.showMessage(this.tag, composer5, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                PlayerControls.Label(this.tag, composer6, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                PlayerControls.SettingsSectionTitle(this.tag, composer7, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                GroupsComposableKt.CountBadge(this.tag, composer8, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                ChannelScreensKt.SectionLabel(this.tag, composer9, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 9:
                Composer composer10 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                ChannelScreensKt.SubtleText(this.tag, composer10, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 10:
                Composer composer11 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                ScreenComponentsKt.emptyState(this.tag, composer11, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 11:
                Composer composer12 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                AppearanceOptions.Caption(this.tag, composer12, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 12:
                Composer composer13 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                EventCard.StandingsHeader(this.tag, composer13, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            // Reached for selector 13 and for every value outside 0 to 12, including negatives, so
            // an out-of-range selector renders headerText rather than failing.
            default:
                Composer composer14 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                EventCard.headerText(this.tag, composer14, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
        }
    }
}
