/*
 * Replays a call to one of eight two-string composables, chosen by a selector fixed at
 * construction. It passes the captured title and subtitle, the Composer that invoke receives, and
 * the stored changed mask with bit 0 forced on. Selectors 0 to 6 have their own targets, and any
 * other value reaches EventCard.titledHeader.
 */
package app.ui;

import android.support.v4.media.session.ComposeScreens;
import app.player.ui.EventCard;
import app.recording.ui.LiveTvComponents;
import app.settings.AppearanceOptions;
import app.ui.screens.ScreenComponentsKt;

import C3.Function2;
import M.Composer;
import M.ComposeUtils;
import kotlin.Unit;

public final class TitleLambda implements Function2 {
    /**
     * Chosen by the last constructor argument; out-of-range values are not rejected and fall to
     * the default branch.
     */
    public final int selector;
    public final String title;
    /**
     * Passed second to the target, after title, in every branch.
     */
    public final String subtitle;
    public final int changedBits;

    public TitleLambda(String title, String subtitle, int changedBits, int selector) {
        this.selector = selector;
        this.title = title;
        this.subtitle = subtitle;
        this.changedBits = changedBits;
    }

    @Override 
    public final Object invoke(Object composerObj, Object changedObj) {
        // The second invoke argument only has to be a non-null Integer; its value is ignored. The
        // mask passed on is changedBits | 1 through updateChangedFlags, so 0 becomes 1 and 1 stays
        // 1.
        switch (this.selector) {
            case 0:
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                // Selectors 0 and 1 both go to MatchCards but to different functions,
                // showTeamBadge and showLabel, taking the same two strings.
                MatchCards.showTeamBadge(this.title, this.subtitle, composer, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                MatchCards.showLabel(this.title, this.subtitle, composer2, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                ComposeScreens.prevNextNavigation(this.title, this.subtitle, composer3, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                ScreenComponentsKt.titleWithSubtitle(this.title, this.subtitle, composer4, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                LiveTvComponents.showLabelValue(this.title, this.subtitle, composer5, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                AppearanceOptions.TitleSubtitleText(this.title, this.subtitle, composer6, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                EventCard.TitledCaption(this.title, this.subtitle, composer7, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
            // Covers selector 7 and any other value, including negatives.
            default:
                Composer composer8 = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                EventCard.titledHeader(this.title, this.subtitle, composer8, ComposeUtils.updateChangedFlags(this.changedBits | 1));
                return Unit.INSTANCE;
        }
    }
}
