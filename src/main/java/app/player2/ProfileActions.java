/*
 * Click handler that multiplexes eight actions over the same four fields, selected by variant.
 * Four constructors fix the variant (0, 4, 5 and 7), and two take it as an argument. Each
 * constructor stores its parameters into action, payload, state and owner in a different
 * arrangement. invoke reads the fields once and casts them to what the branch expects, so a
 * variant must be paired with a constructor whose stored types match those casts, or a
 * ClassCastException follows.
 */
package app.player2;

import app.details.LocalCopy;
import app.home2.HomeViewModel;
import app.home2.RowsEmitCoroutine;
import app.settings.AppearanceOptions;
import app.settings.PlaylistItem;
import app.settings.SettingsUiState;
import app.sync2.ContinueWatchingItem;
import app.ui.ClickAdapter;
import app.ui.profile.ClearProfileCoroutine;
import app.ui.profile.ProfileViewModel;
import com.brivetor.app.data.local.entity.ProfileEntity;
import java.util.Iterator;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ProfileActions implements Function0 {
    public final int variant;
    public final Object action;
    public final Object payload;
    public final M.b0_2 state;
    public final Object owner;

    /**
     * Matches the casts of variants 2 and 6: action is a Function1 and owner is a state value,
     * while payload is a LocalCopy for variant 2 or a Function0 for variant 6.
     */
    public ProfileActions(final Function1 action, final Object payload, final M.b0_2 state, final M.b0_2 owner, final int variant) {
        this.variant = variant;
        this.action = action;
        this.payload = payload;
        this.state = state;
        this.owner = owner;
    }

    public ProfileActions(final Function3 payload, final M.b0_2 state, final M.b0_2 owner, final M.b0_2 action) {
        this.variant = 7;
        this.payload = payload;
        this.state = state;
        this.owner = owner;
        this.action = action;
    }

    public ProfileActions(final Function3 owner, final M.g0_2 action, final M.g0_2 payload, final M.b0_2 state) {
        this.variant = 5;
        this.owner = owner;
        this.action = action;
        this.payload = payload;
        this.state = state;
    }

    public ProfileActions(final M.b0_2 state, final PlayerViewModel payload, final M.b0_2 owner, final M.b0_2 action) {
        this.variant = 0;
        this.state = state;
        this.payload = payload;
        this.owner = owner;
        this.action = action;
    }

    public ProfileActions(final M.b0_2 state, final M.b0_2 owner, final M.b0_2 action, final M.b0_2 payload) {
        this.variant = 4;
        this.state = state;
        this.owner = owner;
        this.action = action;
        this.payload = payload;
    }

    /**
     * Matches variants 1 and 3, which cast owner to HomeViewModel or ProfileViewModel and action
     * to a ContinueWatchingItem or a ProfileEntity.
     */
    public ProfileActions(final androidx.lifecycle.c0_2 owner, final Object action, final M.b0_2 state, final Object payload, final int variant) {
        this.variant = variant;
        this.owner = owner;
        this.action = action;
        this.state = state;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        final Unit instance = Unit.INSTANCE;
        final Object payload = this.payload;
        final Object action = this.action;
        final Object owner = this.owner;
        final M.b0_2 state = this.state;
        switch (this.variant) {
            case 0: {
                state.setValue(false);
                // state is cleared before handleBack runs with the view model and the other two
                // states.
                PlayerControls.handleBack((PlayerViewModel)payload, (M.b0_2)owner, (M.b0_2)action);
                return instance;
            }
            case 1: {
                final HomeViewModel homeViewModel = (HomeViewModel)owner;
                final ContinueWatchingItem item = (ContinueWatchingItem)action;
                // The job is handed to S4.A_2.u with the view model's apiClient. The selection in
                // state is then cleared, and the counter in payload moves from h() to h()+1, for
                // example from 4 to 5.
                final RowsEmitCoroutine job = new RowsEmitCoroutine(homeViewModel, item, null);
                S4.A_2.u(homeViewModel.apiClient, null, null, job, 3);
                state.setValue(null);
                final M.f0_2 counter = (M.f0_2)payload;
                counter.i(counter.h() + 1);
                return instance;
            }
            case 2: {
                state.setValue(false);
                ((M.b0_2)owner).setValue(false);
                final Long recordingId = ((LocalCopy)payload).recordingId;
                ((Function1)action).invoke((Object)recordingId);
                return instance;
            }
            case 3: {
                // First press only arms the confirmation; the second clears the profile.
                if ((Boolean)state.getValue()) {
                    // The ProfileEntity id and a ClickAdapter built around payload with 18 go into
                    // a ClearProfileCoroutine handed to S4.A_2.u; state stays true afterwards.
                    final long id = ((ProfileEntity)action).getId();
                    final ClickAdapter clickAdapter = new ClickAdapter((Function0)payload, 18);
                    final ProfileViewModel profileViewModel = (ProfileViewModel)owner;
                    S4.A_2.u(androidx.lifecycle.X_2.l(profileViewModel), null, null, new ClearProfileCoroutine(profileViewModel, id, clickAdapter, null), 3);
                    return instance;
                }
                state.setValue(true);
                return instance;
            }
            case 4: {
                final boolean first = (Boolean)state.getValue();
                final M.b0_2 toggled = (M.b0_2)payload;
                // The action flag is raised only when state is true and owner is false. In every
                // other case payload flips: for example, with state true and owner true, a false
                // payload turns true. A null in any of these values fails on unboxing.
                if (first && !(Boolean)((M.b0_2)owner).getValue()) {
                    ((M.b0_2)action).setValue(true);
                    return instance;
                }
                toggled.setValue(!(Boolean)toggled.getValue());
                return instance;
            }
            case 5: {
                final Long n = ((M.g0_2)action).h();
                final Long n2 = ((M.g0_2)payload).h();
                final String s = (String)state.getValue();
                ((Function3)owner).invoke((Object)n, (Object)n2, (Object)s);
                return instance;
            }
            case 6: {
                final SettingsUiState settingsUiState = (SettingsUiState)state.getValue();
                final Iterator iterator = settingsUiState.playlists.iterator();
                PlaylistItem activeItem;
                // Finds the first playlist with isActive set; activeItem stays null when none is
                // active or the list is empty.
                while (true) {
                    final boolean hasNext = iterator.hasNext();
                    activeItem = null;
                    if (!hasNext) {
                        break;
                    }
                    final Object next = iterator.next();
                    if (((PlaylistItem)next).isActive) {
                        activeItem = (PlaylistItem)next;
                        break;
                    }
                }
                final PlaylistItem activePlaylist = activeItem;
                Long activeId = null;
                if (activePlaylist != null) {
                    activeId = activePlaylist.id;
                }
                // action gets the active id only when it differs from a non-null owner value. With
                // active 7 and owner 3, action(7) is called; with owner 7 or null, payload runs
                // instead.
                if (activeId != null && ((M.b0_2)owner).getValue() != null && !activeId.equals(((M.b0_2)owner).getValue())) {
                    ((Function1)action).invoke((Object)activeId);
                    return instance;
                }
                ((Function0)payload).invoke();
                return instance;
            }
            default: {
                final Set optionSet = AppearanceOptions.optionSet;
                // Each of the three texts goes through R4.j_2.s1 and toString before payload
                // receives them in state, owner, action order. This branch also serves any variant
                // above 6.
                final String first = R4.j_2.s1((String)state.getValue()).toString();
                final String second = R4.j_2.s1((String)((M.b0_2)owner).getValue()).toString();
                final String third = R4.j_2.s1((String)((M.b0_2)action).getValue()).toString();
                ((Function3)payload).invoke((Object)first, (Object)second, (Object)third);
                return instance;
            }
        }
    }
}
