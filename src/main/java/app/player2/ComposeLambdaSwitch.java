/*
 * Serves as one reusable restartable lambda for many screens. Three untyped slots hold the
 * captured arguments. invoke casts them to the types the chosen kind expects, then calls that
 * composable with the composer and the stored flags. The constructors only fill the slots; each
 * branch fixes which slot carries what, so the kind must match how the slots were filled.
 */
package app.player2;

import M.d_2;
import M.q_2;
import Y.o_2;
import android.support.v4.media.session.b_2;
import app.catchup.CatchupGroup;
import app.dialog.RecordingDialogState;
import app.home2.HomeScreenKt;
import app.home2.UpdatePrompt;
import app.movie.MovieDetailState;
import app.parcel.ScreensKt;
import app.player.ui.EventCard;
import app.playlist2.SearchResultItem;
import app.recording.settings.RecordingViewModel;
import app.recording.ui.LiveTvComponents;
import app.series.SeriesScreenKt;
import app.settings.AppearanceOptions;
import app.settings.InputDialogs;
import app.settings.PlaylistItem;
import app.sync2.SportsEvent;
import app.sync2.SportsMatchDetails;
import app.ui.profile.ProfileViewModel;
import app.ui.util.AppUtils;
import app.ui.util.RecordingDialogsKt;
import com.brivetor.app.data.local.entity.AddonEntity;
import com.brivetor.app.data.local.entity.ProfileEntity;
import app.focus.p_2;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import l0.e_2;

/** Composable lambda wrapper that invokes the selected branch with stored captured values. */
public final class ComposeLambdaSwitch implements Function2 {
    /**
     * Chooses the branch. Kinds 0 to 15 have their own case, and every other value, 16 included,
     * reaches the recording dialog.
     */
    public final int kind;
    /**
     * In every branch, bit 0 is forced on before this value goes through d_2.e0.
     */
    public final int flags;
    /**
     * The three slots are typed Object. A value of the wrong type for the chosen kind throws
     * ClassCastException when invoke runs, not at construction.
     */
    public final Object first;
    public final Object second;
    public final Object third;


    /**
     * Takes flags and kind first and fills the slots exactly as given.
     */
    public ComposeLambdaSwitch(int flags, int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }

    /**
     * Puts the String in the second slot and the Function0 in the third. Case 1 reads the two
     * strings as second, then first. Case 12 reads second, then a Function1 from first.
     */
    public ComposeLambdaSwitch(String second, Object first, Function0 third, int flags, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
        this.third = third;
        this.flags = flags;
    }

    /**
     * Fixes kind 5 and places the arguments so case 5 passes them to SectionHeader in slot order
     * second, third, first, which gives label, modifier, onClick.
     */
    public ComposeLambdaSwitch(String label, o_2 modifier, Function0 onClick, int flags) {
        this.kind = 5;
        this.second = label;
        this.third = modifier;
        this.first = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object value) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // The slots go in natural order: first, second, third.
                b_2.f((e_2) first, (String) second, (o_2) third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // The order here is second, then first, so a label stored in second comes out as
                // the first argument.
                PlayerControls.TitledRow((String) second, (String) first, (Function0) third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // first is cast to p_2 and passed with a Function1 and a Function0.
                PlayerControls.PlaylistItem((p_2) first, (Function1) second, (Function0) third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 3: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                MovieDetailState component1 = (MovieDetailState) this.first;
                Function0 component2 = (Function0) this.second;
                Function2 component3 = (Function2) this.third;
                // Unpacks the slots into named locals before passing them in order.
                ScreensKt.MovieDetailScreen(component1, component2, component3, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 4: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // Passes a list, a CatchupGroup and a Function1, in slot order.
                RecordingDialogsKt.catchupGroupSection((List) this.first, (CatchupGroup) this.second, (Function1) this.third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 5: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                ScreensKt.SectionHeader((String) this.second, (o_2) this.third, (Function0) this.first, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 6: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // The update prompt comes from first, followed by two Function0 callbacks.
                HomeScreenKt.toggleItem((UpdatePrompt) this.first, (Function0) this.second, (Function0) this.third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 7: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // The profile entity comes from first and the ProfileViewModel from third.
                ScreensKt.ProfileEditScreen((ProfileEntity) this.first, (Function0) this.second, (ProfileViewModel) this.third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 8: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // The RecordingViewModel comes from the third slot.
                LiveTvComponents.RecordingsScreen((Function0) this.first, (Function1) this.second, (RecordingViewModel) third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 9: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // The search result comes from first, and a p_2 from third.
                b_2.o((SearchResultItem) this.first, (Function0) this.second, (p_2) third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 10: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // Passes a list with a Function1 and a Function0, in slot order.
                SeriesScreenKt.OptionList((List) this.first, (Function1) this.second, (Function0) this.third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 11: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // The addon entity comes from first, followed by two Function0 callbacks.
                AppUtils.AddonListItem((AddonEntity) this.first, (Function0) this.second, (Function0) this.third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 12: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // The text from second leads, then the Function1 from first and the Function0 from
                // third.
                InputDialogs.EditDialog((String) this.second, (Function1) this.first, (Function0) this.third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 13: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // second must be a Function3, the only three-argument callback among the branches.
                AppearanceOptions.PlaylistForm((PlaylistItem) this.first, (Function3) this.second, (Function0) this.third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 14: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // first is cast to q3.b_2, followed by two Function0 callbacks.
                AppearanceOptions.renderOptionsSheet((q3.b_2) this.first, (Function0) this.second, (Function0) this.third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            case 15: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // Passes the event, its match details and the o_2 from third.
                EventCard.MatchDetails((SportsEvent) this.first, (SportsMatchDetails) this.second, (o_2) this.third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
            default: {
                q_2 composer2 = (q_2) composer;
                ((Integer) value).intValue();
                int changedFlags = d_2.e0(flags | 1);
                // Reached by kind 16 and any other unlisted kind, so a wrong kind shows this
                // dialog or fails on the casts.
                RecordingDialogsKt.showRecordingDialog((RecordingDialogState) first, (Function0) second, (Function2) third, composer2, changedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
