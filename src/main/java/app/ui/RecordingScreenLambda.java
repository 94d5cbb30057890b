/*
 * Packs one flag, three loosely typed arguments and a changed-flags int, and when invoked with a
 * Composer dispatches on switchId to one of eleven calls, casting the stored objects to the types
 * each call needs. Ids 0 to 9 each have their own case and every other id reaches ChannelRow. Four
 * constructors fill the same fields in different parameter orders; only the five-argument one
 * fixes switchId, at 7 for SetupPanel, while the rest take it from their last argument. There is
 * no second flags value, so each call ends with the composer and the computed flags.
 */
package app.ui;

import android.support.v4.media.session.b_2;
import cards.CardItem;
import cards.CardsKt;
import channels.ChannelItem;
import channels.ChannelListKt;
import com.brivetor.app.data.local.entity.ProfileEntity;
import core.ComposeFunctionRef;
import core.Unit;
import dialogs.DialogButtonsKt;
import app.ui.util.RecordingDialogsKt;
import functions.ClickHandler;
import functions.Function1;
import functions.SuspendFunction2;
import guide.GuideEntry;
import app.home2.HomeScreenKt;
import items.ListItem;
import options.Option;
import app.player2.PlayerControls;
import runtime.ComposeUtils;
import runtime.Composer;
import app.settings.InputDialogs;
import style.StyleModifier;
import toggles.ToggleKt;
import tracks.Track;
import ui.Modifier2;
import app.ui.util.AppUtils;

public final class RecordingScreenLambda implements SuspendFunction2 {
    public final int switchId;
    /**
     * firstArg, secondArg and thirdArg have no fixed type; each case casts them differently, e.g.
     * firstArg is a Track in case 4 and a ProfileEntity in case 6.
     */
    public final Object firstArg;
    /**
     * flag is passed first in cases 1 and 5, third for SetupPanel in case 7, and second everywhere
     * else.
     */
    public final boolean flag;
    public final Object secondArg;
    public final Object thirdArg;
    public final int changedFlags;

    /**
     * Only constructor with a fixed switchId: title and icon go to firstArg and secondArg and
     * onClick to thirdArg, matching the String, String, ClickHandler casts in case 7.
     */
    public RecordingScreenLambda(String title, String icon, boolean tinted, ClickHandler onClick, int changedFlags) {
        this.switchId = 7;
        this.firstArg = title;
        this.secondArg = icon;
        this.flag = tinted;
        this.thirdArg = onClick;
        this.changedFlags = changedFlags;
    }

    /**
     * selectedMode becomes switchId; callers choose the case and must supply objects that fit its
     * casts.
     */
    public RecordingScreenLambda(Object enabled, boolean flag, Object onInputModeChange, Object enableAnalytics, int changedFlags, int selectedMode) {
        this.switchId = selectedMode;
        this.firstArg = enabled;
        this.flag = flag;
        this.secondArg = onInputModeChange;
        this.thirdArg = enableAnalytics;
        this.changedFlags = changedFlags;
    }

    /**
     * Stores label, onClick and subLabel into firstArg, secondArg and thirdArg; case 1 reads all
     * three as ClickHandlers and case 5 reads thirdArg as a Function1.
     */
    public RecordingScreenLambda(boolean selected, ClickHandler label, ClickHandler onClick, ComposeFunctionRef subLabel, int changedFlags, int showNag) {
        this.switchId = showNag;
        this.flag = selected;
        this.firstArg = label;
        this.secondArg = onClick;
        this.thirdArg = subLabel;
        this.changedFlags = changedFlags;
    }

    /**
     * subLabel is listed before onClick but still lands in thirdArg, with onClick in secondArg, so
     * both four-argument overloads fill the fields the same way.
     */
    public RecordingScreenLambda(Object item, boolean selected, ComposeFunctionRef subLabel, Object onClick, int changedFlags, int showNag) {
        this.switchId = showNag;
        this.firstArg = item;
        this.flag = selected;
        this.thirdArg = subLabel;
        this.secondArg = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer;
        int $dirty;
        switch (this.switchId) {
            case 0:
            {
                composer = (Composer) composerObj;
                int $changed = ((Integer) changedObj).intValue();
                // Forcing bit 0 on (6 becomes 7) and passing the result through updateChangedFlags
                // yields $dirty, the only flags value each call below receives.
                $dirty = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                RecordingDialogsKt.TextEntryRow((String) firstArg, this.flag, (Modifier2) secondArg, (Function1) thirdArg, composer, $dirty);
                return Unit.INSTANCE;
            }
            case 1:
            {
                composer = (Composer) composerObj;
                int $changed2 = ((Integer) changedObj).intValue();
                $dirty = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                DialogButtonsKt.DialogButtons(this.flag, (ClickHandler) firstArg, (ClickHandler) secondArg, (ClickHandler) thirdArg, composer, $dirty);
                return Unit.INSTANCE;
            }
            case 2:
            {
                composer = (Composer) composerObj;
                int $changed3 = ((Integer) changedObj).intValue();
                $dirty = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                // Here thirdArg is passed before secondArg, the reverse of most cases.
                b_2.G((ListItem) firstArg, this.flag, (Function1) thirdArg, (ClickHandler) secondArg, composer, $dirty);
                return Unit.INSTANCE;
            }
            case 3:
            {
                composer = (Composer) composerObj;
                int $changed4 = ((Integer) changedObj).intValue();
                $dirty = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                // ItemCard also takes thirdArg as the click handler ahead of secondArg as a
                // Modifier2.
                CardsKt.ItemCard((CardItem) firstArg, this.flag, (ClickHandler) thirdArg, (Modifier2) secondArg, composer, $dirty);
                return Unit.INSTANCE;
            }
            case 4:
            {
                composer = (Composer) composerObj;
                int $changed5 = ((Integer) changedObj).intValue();
                $dirty = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                PlayerControls.TrackRow((Track) firstArg, this.flag, (StyleModifier) secondArg, (ClickHandler) thirdArg, composer, $dirty);
                return Unit.INSTANCE;
            }
            case 5:
            {
                composer = (Composer) composerObj;
                int $changed6 = ((Integer) changedObj).intValue();
                $dirty = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                // Flag leads here, as in case 1, followed by two ClickHandlers and a Function1.
                ToggleKt.ToggleRow(this.flag, (ClickHandler) firstArg, (ClickHandler) secondArg, (Function1) thirdArg, composer, $dirty);
                return Unit.INSTANCE;
            }
            case 6:
            {
                composer = (Composer) composerObj;
                int $changed7 = ((Integer) changedObj).intValue();
                $dirty = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                HomeScreenKt.ProfileTile((ProfileEntity) firstArg, this.flag, (StyleModifier) secondArg, (ClickHandler) thirdArg, composer, $dirty);
                return Unit.INSTANCE;
            }
            case 7:
            {
                composer = (Composer) composerObj;
                int $changed8 = ((Integer) changedObj).intValue();
                $dirty = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                AppUtils.SetupPanel((String) firstArg, (String) secondArg, this.flag, (ClickHandler) thirdArg, composer, $dirty);
                return Unit.INSTANCE;
            }
            case 8:
            {
                composer = (Composer) composerObj;
                int $changed9 = ((Integer) changedObj).intValue();
                $dirty = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                // secondArg is a ClickHandler and thirdArg a StyleModifier here, the reverse of
                // cases 4, 6 and the default.
                b_2.w((GuideEntry) firstArg, this.flag, (ClickHandler) secondArg, (StyleModifier) thirdArg, composer, $dirty);
                return Unit.INSTANCE;
            }
            case 9:
            {
                composer = (Composer) composerObj;
                int $changed10 = ((Integer) changedObj).intValue();
                $dirty = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                InputDialogs.OptionRow((Option) firstArg, this.flag, (ClickHandler) secondArg, (StyleModifier) thirdArg, composer, $dirty);
                return Unit.INSTANCE;
            }
            default:
            {
                composer = (Composer) composerObj;
                int $changed11 = ((Integer) changedObj).intValue();
                $dirty = ComposeUtils.updateChangedFlags(this.changedFlags | 1);
                // Reached for switchId 10 and above or any negative id; arguments follow the same
                // order as cases 4 and 6.
                ChannelListKt.ChannelRow((ChannelItem) firstArg, this.flag, (StyleModifier) secondArg, (ClickHandler) thirdArg, composer, $dirty);
                return Unit.INSTANCE;
            }
        }
    }
}
