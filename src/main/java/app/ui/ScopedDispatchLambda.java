/*
 * Stores two values with flags and a kind, and on invoke casts both to the types one of 28 calls
 * needs. It passes them with a q_2 object and adjusted flags, then returns r_2.a. Kinds 0 to 26
 * each pick one call, and any other value runs DetailScreen. Most calls take first before second,
 * but kinds 13, 23, 24 and 26 pass second before first. The second constructor stores an a_2 as
 * second, which matches the kinds that cast second to a_2: 0 to 4, 9, 10, 13, 14, 18, 23, 24 and
 * 26.
 */
package app.ui;

import java.util.AbstractList;
import java.util.List;

import C3.a_2;
import C3.k_2;
import C3.n_2;
import M.d_2;
import M.q_2;
import Y.o_2;
import android.support.v4.media.session.b_2;
import app.sync.AppHelpers;
import app.sync.TraktViewModel;
import app.catchup.CatchupViewModel;
import app.core.HomeLook;
import app.detail.ContentDetailViewModel;
import app.detail.LazyJvmKt;
import app.groups.GroupViewModel;
import app.groups.GroupsComposableKt;
import app.groups.PickableChannel;
import app.licenses.LicenseItem;
import app.login.LoginViewModel;
import app.parcel.ScreensKt;
import app.player.ui.EventCard;
import app.player2.PlayerControls;
import app.player2.SubtitleStyleState;
import app.playlist.ChannelScreensKt;
import app.playlist.LiveTvViewModel;
import app.playlist2.PlaylistViewModel;
import app.recording.ui.LiveTvComponents;
import app.series.SeriesScreenKt;
import app.settings.AddonListViewModel;
import app.settings.AppearanceOptions;
import app.sync.SyncController;
import app.sync2.CastMember;
import app.sync2.ProviderAlert;
import app.sync2.Review;
import app.sync2.SimilarTitle;
import app.sync2.SportsStanding;
import app.sync2.Studio;
import app.ui.screen.FavouritesState;
import app.ui.util.AppUtils;
import app.ui.util.RecordingDialogsKt;
import com.brivetor.app.data.local.entity.ReminderEntity;
import app.focus.p_2;
import o3.r_2;

public final class ScopedDispatchLambda implements n_2 {
    public final int kind;
    /**
     * Its type depends on kind, for example Studio for kind 0 and CatchupViewModel for kind 11.
     * For kinds 16, 17, 19, 21 and the default branch, first holds the n_2, k_2 or p_2 value while
     * the view model sits in second.
     */
    public final Object first;
    public final Object second;
    public final int flags;

    /**
     * Both values are plain Object, so any kind can be built; a wrong type fails only at the cast
     * inside invoke.
     */
    public ScopedDispatchLambda(int flags, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * Parameter order differs from the other constructor: the a_2 comes first and becomes second,
     * and kind comes last.
     */
    public ScopedDispatchLambda(a_2 action, Object first, int flags, int kind) {
        this.kind = kind;
        this.second = action;
        this.first = first;
        this.flags = flags;
    }

    /**
     * Each branch checks the second argument itself, with either intValue or getClass. A null
     * throws NullPointerException in both forms, and a non-Integer throws ClassCastException.
     */
    @Override
    public final Object invoke(Object composerObject, Object changed) {
        Object second = this.second;
        Object first = this.first;
        int flags = this.flags;
        switch (this.kind) {
            // A Studio and an a_2, in that order.
            case 0: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                // Sets bit 0 before d_2.e0, so flags 0 become 1. Every branch repeats this step.
                int changedFlags = d_2.e0(flags | 1);
                b_2.D((Studio) first, (a_2) second, composer, changedFlags);
                return r_2.a;
            }
            // Takes a SimilarTitle followed by an a_2.
            case 1: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                b_2.A((SimilarTitle) first, (a_2) second, composer, changedFlags);
                return r_2.a;
            }
            // Kind 2 passes a Review and an a_2 to b_2.v. ArgBinder's kind 0 sends a Review to
            // b_2.u without a second value.
            case 2: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                b_2.v((Review) first, (a_2) second, composer, changedFlags);
                return r_2.a;
            }
            // A CastMember and an a_2.
            case 3: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                b_2.a((CastMember) first, (a_2) second, composer, changedFlags);
                return r_2.a;
            }
            // A ProviderAlert paired with an a_2.
            case 4: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                LiveTvComponents.SubscriptionDialog((ProviderAlert) first, (a_2) second, composer, changedFlags);
                return r_2.a;
            }
            // The only branch that casts second to String; a null second passes the cast. First is
            // cast to l0.e_2 by its qualified name.
            case 5: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                PlayerControls.ShowTitle((l0.e_2) first, (String) second, composer, changedFlags);
                return r_2.a;
            }
            // First must be an o_2 and second a k_2.
            case 6: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                PlayerControls.SpeedSelector((o_2) first, (k_2) second, composer, changedFlags);
                return r_2.a;
            }
            // Kind 7 takes a SubtitleStyleState and an o_2.
            case 7: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                PlayerControls.paddedButton((SubtitleStyleState) first, (o_2) second, composer, changedFlags);
                return r_2.a;
            }
            // Here second is the list and first the String label.
            case 8: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                PlayerControls.showLabeledList((String) first, (List) second, composer, changedFlags);
                return r_2.a;
            }
            // Here the list is first, paired with an a_2.
            case 9: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                PlayerControls.showDetailsPanel((List) first, (a_2) second, composer, changedFlags);
                return r_2.a;
            }
            // Needs an AbstractList, which is narrower than the List accepted by kinds 8 and 9; a
            // List that does not extend AbstractList throws ClassCastException.
            case 10: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                PlayerControls.playbackOptionsList((AbstractList) first, (a_2) second, composer, changedFlags);
                return r_2.a;
            }
            // Second must be an n_2, the interface this class implements, so one of these objects
            // can serve as that argument.
            case 11: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                RecordingDialogsKt.CatchupScreen((CatchupViewModel) first, (n_2) second, composer, changedFlags);
                return r_2.a;
            }
            // A FavouritesState and a k_2.
            case 12: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                LiveTvComponents.showFavouritesSection((FavouritesState) first, (k_2) second, composer, changedFlags);
                return r_2.a;
            }
            // The a_2 in second is passed before the GroupViewModel in first.
            case 13: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                GroupsComposableKt.GroupsScreen((a_2) second, (GroupViewModel) first, composer, changedFlags);
                return r_2.a;
            }
            // A PickableChannel followed by an a_2.
            case 14: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                ScreensKt.SelectionItem((PickableChannel) first, (a_2) second, composer, changedFlags);
                return r_2.a;
            }
            // Second is cast to the p_2 type from app.focus.
            case 15: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                ScreensKt.LicenseEntry((LicenseItem) first, (p_2) second, composer, changedFlags);
                return r_2.a;
            }
            // The n_2 sits in first and the LiveTvViewModel in second.
            case 16: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                ChannelScreensKt.ChannelBrowser((n_2) first, (LiveTvViewModel) second, composer, changedFlags);
                return r_2.a;
            }
            // First holds a k_2 and second the LoginViewModel.
            case 17: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                SyncController.LoginContent((k_2) first, (LoginViewModel) second, composer, changedFlags);
                return r_2.a;
            }
            // A ReminderEntity and an a_2.
            case 18: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                LiveTvComponents.showReminderItem((ReminderEntity) first, (a_2) second, composer, changedFlags);
                return r_2.a;
            }
            // First is an n_2 and second the PlaylistViewModel.
            case 19: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                b_2.x((n_2) first, (PlaylistViewModel) second, composer, changedFlags);
                return r_2.a;
            }
            // A String tag, followed by a p_2.
            case 20: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                SeriesScreenKt.TagChip((String) first, (p_2) second, composer, changedFlags);
                return r_2.a;
            }
            // The p_2 comes first and the AddonListViewModel second.
            case 21: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                AppUtils.AddonList((p_2) first, (AddonListViewModel) second, composer, changedFlags);
                return r_2.a;
            }
            // A HomeLook, then a k_2.
            case 22: {
                ((Integer) changed).intValue();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                AppearanceOptions.homeExperienceSettings((HomeLook) first, (k_2) second, composer, changedFlags);
                return r_2.a;
            }
            // Second, the a_2, goes before first, which is cast to U.b_2 by its qualified name.
            case 23: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                AppearanceOptions.themedContent((a_2) second, (U.b_2) first, composer, changedFlags);
                return r_2.a;
            }
            // Reversed order: the a_2 in second comes before the o_2 in first.
            case 24: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                EventCard.refreshButton((a_2) second, (o_2) first, composer, changedFlags);
                return r_2.a;
            }
            // A SportsStanding and an o_2.
            case 25: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                EventCard.MatchSummary((SportsStanding) first, (o_2) second, composer, changedFlags);
                return r_2.a;
            }
            // The a_2 in second is passed ahead of the TraktViewModel in first.
            case 26: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                AppHelpers.TraktScreen((a_2) second, (TraktViewModel) first, composer, changedFlags);
                return r_2.a;
            }
            // Covers every kind outside 0 to 26; first must be a k_2 and second a
            // ContentDetailViewModel.
            default: {
                ((Integer) changed).getClass();
                q_2 composer = (q_2) composerObject;
                int changedFlags = d_2.e0(flags | 1);
                LazyJvmKt.DetailScreen((k_2) first, (ContentDetailViewModel) second, composer, changedFlags);
                return r_2.a;
            }
        }
    }
}
