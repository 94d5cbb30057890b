/*
 * Adapts a four-argument composable call to Function2. Up to four captured values are kept in
 * untyped fields, and on invoke a selector picks one of nineteen static composables and casts the
 * fields to the types that composable needs. Five constructors let call sites supply the values in
 * different orders; each routes its parameters into first, second, third and fourth so that the
 * casts in the matching switch branch line up. Types are checked only when invoke runs, so a value
 * placed in the wrong slot surfaces as a ClassCastException during composition, not at
 * construction.
 */
package app.ui;

import app.catalog.EpgProgram;
import app.collect.ComposableLambda;
import app.common.MathUtils;
import app.focus.Callback;
import app.onboarding.Reloadable;
import app.player.ui.EventCard;
import app.player.ui.SportsViewModel;
import app.player2.PlayerControls;
import app.recording.ui.LiveTvComponents;
import app.settings.AppearanceOptions;
import app.sync.AppHelpers;
import app.sync2.FavoriteItem;
import app.sync2.SportsArtwork;
import app.sync2.SportsEvent;
import app.sync2.SportsLeague;
import app.ui.screens.ScreenComponentsKt;
import app.ui.util.RecordingDialogsKt;

import com.brivetor.app.data.local.entity.RecordingEntity;

import java.text.SimpleDateFormat;
import java.util.List;

import C3.Function0;
import C3.Function1;
import C3.Function2;
import C3.Function3;
import M.Composer;
import M.ComposeUtils;
import Y.Modifier2;
import kotlin.Unit;
import l0.Painter;
import o3.ValueHolder;
import q3.ItemList;

public final class DispatchLambda implements Function2 {
    /**
     * Selects the branch in invoke; constructors four and five fix it at 4 and 5, the other three
     * take it as the last parameter.
     */
    public final int selector;
    /**
     * The four slots are untyped, and what each holds depends on the selector, e.g. second is a
     * Function0 in case 1 but a Modifier2 in case 2.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Changed mask recorded at the original call; every branch sets bit 0 on a copy, and the field
     * itself is never modified.
     */
    public final int changedBits;

    /**
     * Parameters map in order to first, second, third and fourth; second must already be a
     * Function0 and third a ValueHolder at the call site.
     */
    public DispatchLambda(Object first, Function0 second, ValueHolder third, Object fourth, int changedBits, int selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changedBits = changedBits;
    }

    /**
     * Positionally, the second argument lands in field third and the third argument, a Function0,
     * in field second; first and fourth keep their positions.
     */
    public DispatchLambda(Object first, Object third, Function0 second, Object fourth, int changedBits, int selector) {
        this.selector = selector;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.changedBits = changedBits;
    }

    /**
     * Positional mapping rotates the middle three: the second argument goes to third, the third to
     * fourth and the fourth to second.
     */
    public DispatchLambda(Object first, Object third, Object fourth, Object second, int changedBits, int selector) {
        this.selector = selector;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
        this.changedBits = changedBits;
    }

    /**
     * Fixes selector 4, whose branch calls PlayerControls.ItemList with the List from third, the
     * String from first, the Long from fourth and the Function1 from second.
     */
    public DispatchLambda(List third, String first, Long fourth, Function1 second, int changedBits) {
        this.selector = 4;
        this.third = third;
        this.first = first;
        this.fourth = fourth;
        this.second = second;
        this.changedBits = changedBits;
    }

    /**
     * Fixes selector 5, whose branch passes the Painter from fourth first, followed by the two
     * strings and the Function0, matching PlayerControls.SelectorRow.
     */
    public DispatchLambda(Painter fourth, String first, String third, Function0 second, int changedBits) {
        this.selector = 5;
        this.fourth = fourth;
        this.first = first;
        this.third = third;
        this.second = second;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // Each branch ignores the second argument's value and only casts it to Integer, so null or
        // a non-Integer fails; the stored mask gets bit 0 set and runs through updateChangedFlags,
        // e.g. changedBits 8 becomes 9 first.
        switch (this.selector) {
            case 0: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                // ItemList and Function0 come from fourth and second, so a caller for this
                // selector must use a constructor that puts them there.
                ItemList itemList = (ItemList) this.fourth;
                Function0 function0 = (Function0) this.second;
                MediaTags.SelectionDialog((String) this.first, (String) this.third, itemList, function0, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                // The argument order to entryCard is first, third, fourth, second, not field
                // order; similar reordering appears in most branches, so each cast must match its
                // target's parameter list.
                LiveTvComponents.entryCard((LiveTvEntry) this.first, (Callback) this.third, (Function1) this.fourth, (Function0) this.second, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                String text = (String) this.fourth;
                Modifier2 modifier = (Modifier2) this.second;
                MathUtils.labeledField((String) this.first, (String) this.third, text, modifier, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                MatchCards.SportsEventItem((SportsEvent) this.first, (Callback) this.third, (Function0) this.second, (Function0) this.fourth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                // The Long is cast, not unboxed, so a null value in fourth reaches ItemList as
                // null.
                Long value = (Long) this.fourth;
                Function1 function1 = (Function1) this.second;
                PlayerControls.ItemList((List) this.third, (String) this.first, value, function1, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                PlayerControls.SelectorRow((Painter) this.fourth, (String) this.first, (String) this.third, (Function0) this.second, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 6: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                PlayerControls.stepperRow((String) this.first, (String) this.third, (Function0) this.second, (Function0) this.fourth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 7: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                // Two SimpleDateFormat objects travel in third and fourth, and the Function1 from
                // second is passed after them.
                RecordingDialogsKt.programRow((EpgProgram) this.first, (SimpleDateFormat) this.third, (SimpleDateFormat) this.fourth, (Function1) this.second, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 8: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                Function0 function0 = (Function0) this.third;
                Modifier2 modifier = (Modifier2) this.fourth;
                // Both second and third hold Function0 callbacks here; swapping them at
                // construction would swap the two callbacks without any error.
                LiveTvComponents.showChannelItem((FavoriteItem) this.first, (Function0) this.second, function0, modifier, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 9: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                Function0 function0 = (Function0) this.third;
                Reloadable reloadable = (Reloadable) this.fourth;
                ScreenComponentsKt.OnboardingScreen((Function1) this.first, (Function0) this.second, function0, reloadable, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 10: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                LiveTvComponents.showConfirmDialog((String) this.first, (Function0) this.second, (Function0) this.third, (Function0) this.fourth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 11: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                ScreenComponentsKt.recordingEditor((RecordingEntity) this.first, (Function3) this.third, (Function0) this.second, (Function0) this.fourth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 12: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                RecordingDialogsKt.editNameDialog((String) this.first, (Function1) this.third, (Function0) this.second, (Function0) this.fourth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 13: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                ComposableLambda content = (ComposableLambda) this.fourth;
                // The ComposableLambda from fourth is passed after the Function0 from second.
                LiveTvComponents.showContentDialog((String) this.first, (String) this.third, (Function0) this.second, content, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 14: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                // third is cast to Integer and passed boxed, so this code does not reject a null
                // there.
                AppearanceOptions.numberedItem((String) this.first, (Integer) this.third, (Function0) this.second, (Callback) this.fourth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 15: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                SportsArtwork sportsArtwork = (SportsArtwork) this.fourth;
                Modifier2 modifier = (Modifier2) this.second;
                EventCard.showEventDetail((SportsEvent) this.first, (Callback) this.third, sportsArtwork, modifier, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 16: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                Function1 function1 = (Function1) this.third;
                Function3 function3 = (Function3) this.fourth;
                // Four different types meet here: the view model in first, a Function0 in second,
                // a Function1 in third and a Function3 in fourth.
                EventCard.showEventList((SportsViewModel) this.first, (Function0) this.second, function1, function3, composer, changedFlags);
                return Unit.INSTANCE;
            }
            case 17: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                EventCard.showLeagueCard((SportsLeague) this.first, (Function0) this.second, (Function0) this.third, (Callback) this.fourth, composer, changedFlags);
                return Unit.INSTANCE;
            }
            // Handles selector 18 and any value not matched above, casting first, third and fourth
            // to String; a selector outside 0 to 18 therefore reaches InfoRow and fails with
            // ClassCastException if those fields are not strings.
            default: {
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).intValue();
                int changedFlags = ComposeUtils.updateChangedFlags(this.changedBits | 1);
                AppHelpers.InfoRow((String) this.first, (String) this.third, (String) this.fourth, (Function0) this.second, composer, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
