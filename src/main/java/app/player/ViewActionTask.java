/*
 * A single Function0 that carries one of eight UI actions, chosen by mode and fixed at
 * construction. Each constructor fills the same four slots, state, arg1, arg2 and arg3, but with
 * different kinds of objects, and invoke casts them back according to mode. A slot's meaning
 * therefore depends entirely on which constructor made the instance. Four constructors fix mode at
 * 0, 7, 5 or 4; the other two take it from the caller, and their slot layout must match the branch
 * they select or invoke fails with ClassCastException.
 */
package app.player;

import app.player2.PlayerViewModel;

import androidx.compose.runtime.MutableState;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import app.catalog.ContentWindow;
import app.check.CheckAction;
import app.home.HomeViewModel;
import app.home.LoadListCoroutine;
import app.profile.ProfileSync;
import app.profile.ProfileSyncCoroutine;
import app.selection.SelectionEvent;
import app.settings3.SettingsDefaults;
import app.settings3.TrackOption;
import app.settings3.UiState;
import com.brivetor.app.data.local.entity.ProfileEntity;
import java.util.Iterator;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ViewActionTask implements Function0 {

    /**
     * Besides being one of the four slots, state is always a MutableState, and every branch reads
     * or writes it.
     */
    public final MutableState state;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    // Selects which action invoke() performs.
    public final int mode;

    public ViewActionTask(MutableState observed, PlayerViewModel takeSnapshot, MutableState clearError, MutableState scanning) {
        this.mode = 0;
        this.state = observed;
        this.arg2 = takeSnapshot;
        this.arg3 = clearError;
        this.arg1 = scanning;
    }

    /**
     * This layout fits modes 1 and 3: arg3 holds the ViewModel, arg1 the item to act on, and arg2
     * the counter or the follow-up callback.
     */
    public ViewActionTask(ViewModel setKeyword, Object search, MutableState expanded, Object openSearch, int mode) {
        this.mode = mode;
        this.arg3 = setKeyword;
        this.arg1 = search;
        this.state = expanded;
        this.arg2 = openSearch;
    }

    /**
     * This layout fits modes 2 and 6: arg1 holds the Function1 callback, arg3 a MutableState, and
     * arg2 either a SelectionEvent or a Function0.
     */
    public ViewActionTask(Function1 applyVolume, Object volumeFocus, MutableState unmute, MutableState muted, int mode) {
        this.mode = mode;
        this.arg1 = applyVolume;
        this.arg2 = volumeFocus;
        this.state = unmute;
        this.arg3 = muted;
    }

    public ViewActionTask(Function3 submitPlaylist, MutableState name, MutableState url, MutableState epg) {
        this.mode = 7;
        this.arg2 = submitPlaylist;
        this.state = name;
        this.arg3 = url;
        this.arg1 = epg;
    }

    public ViewActionTask(Function3 commitRange, L.h0_2 start, L.h0_2 end, MutableState source) {
        this.mode = 5;
        this.arg3 = commitRange;
        this.arg1 = start;
        this.arg2 = end;
        this.state = source;
    }

    public ViewActionTask(MutableState observed, MutableState search, MutableState qualityMenu, MutableState posterKey) {
        this.mode = 4;
        this.state = observed;
        this.arg3 = search;
        this.arg1 = qualityMenu;
        this.arg2 = posterKey;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                // The flag is cleared first. dismissOverlays then receives the engine from arg2
                // and the states from arg3 and arg1, in that order.
                this.state.setValue(Boolean.FALSE);
                PlaybackDefaults.dismissOverlays((PlayerViewModel) this.arg2, (MutableState) this.arg3, (MutableState) this.arg1);
                return Unit.INSTANCE;
            }
            case 1: {
                HomeViewModel vm = (HomeViewModel) this.arg3;
                ContentWindow it = (ContentWindow) this.arg1;
                // A new LoadListCoroutine for the chosen ContentWindow is passed, with the view
                // model's scope, to R4.A_2.v. state is then set to null, and the counter in arg2
                // is raised by one via g() and i(), for example from 4 to 5.
                R4.A_2.v(ViewModelKt.getViewModelScope(vm), null, null, new LoadListCoroutine(vm, it, null), 3);
                this.state.setValue(null);
                L.g0_2 s = (L.g0_2) this.arg2;
                s.i(s.g() + 1);
                return Unit.INSTANCE;
            }
            case 2: {
                // Both flags are cleared before the callback runs, so the callback gets the
                // SelectionEvent's Long value with both states already false.
                this.state.setValue(Boolean.FALSE);
                ((MutableState) this.arg3).setValue(Boolean.FALSE);
                Long v = ((SelectionEvent) this.arg2).value;
                ((Function1) this.arg1).invoke(v);
                return Unit.INSTANCE;
            }
            case 3: {
                // The first call only arms the confirmation; the second one starts the work.
                if (((Boolean) this.state.getValue()).booleanValue()) {
                    // On the second call, the profile id and a CheckAction wrapping the arg2
                    // callback go into a ProfileSyncCoroutine, which is handed to R4.A_2.v with
                    // the ProfileSync scope. state is left true, so every later call takes this
                    // branch again.
                    long id = ((ProfileEntity) this.arg1).getId();
                    CheckAction confirmed = new CheckAction((Function0) this.arg2, 18);
                    ProfileSync sync = (ProfileSync) this.arg3;
                    R4.A_2.v(ViewModelKt.getViewModelScope(sync), null, null, new ProfileSyncCoroutine(sync, id, confirmed, null), 3);
                } else {
                    this.state.setValue(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            }
            case 4: {
                // The arg1 flag is raised only when state is true and arg3 is false. Any other
                // combination toggles arg2; for example, state false leaves arg1 alone and flips
                // arg2 from false to true.
                boolean onlySeconds = ((Boolean) this.state.getValue()).booleanValue();
                MutableState isPrimary = (MutableState) this.arg3;
                if (onlySeconds && !((Boolean) isPrimary.getValue()).booleanValue()) {
                    ((MutableState) this.arg1).setValue(Boolean.TRUE);
                } else {
                    MutableState label = (MutableState) this.arg2;
                    label.setValue(Boolean.valueOf(!((Boolean) label.getValue()).booleanValue()));
                }
                return Unit.INSTANCE;
            }
            case 5: {
                // The two Long values read through g() and the name from state go to the arg3
                // callback in that order.
                Long start = ((L.h0_2) this.arg1).g();
                Long end = ((L.h0_2) this.arg2).g();
                Function3 onCommit = (Function3) this.arg3;
                String name = (String) this.state.getValue();
                onCommit.invoke(start, end, name);
                return Unit.INSTANCE;
            }
            case 6: {
                // Finds the first track whose selected field is true. audio stays null when no
                // track is selected or the list is empty.
                Iterator selectedSequence = ((UiState) this.state.getValue()).tracks.iterator();
                Object audio = null;
                while (true) {
                    if (!selectedSequence.hasNext()) {
                        audio = null;
                        break;
                    } else {
                        Object next = selectedSequence.next();
                        if (((TrackOption) next).selected) {
                            audio = next;
                            break;
                        }
                    }
                }
                TrackOption track = (TrackOption) audio;
                Long id2 = track == null ? null : track.id;
                // The arg2 callback runs when there is no selected id, when arg3 holds null, or
                // when both ids match by value. Only a different, non-null pair reaches arg1; for
                // example, selected 5 with 7 stored calls arg1 with 5.
                if (id2 == null || ((Long) ((MutableState) this.arg3).getValue()) == null || id2.equals((Long) ((MutableState) this.arg3).getValue())) {
                    ((Function0) this.arg2).invoke();
                    return Unit.INSTANCE;
                }
                ((Function1) this.arg1).invoke(id2);
                return Unit.INSTANCE;
            }
            default: {
                Set k = SettingsDefaults.keys;
                // Each of the three strings goes through Q4.j_2.z1 and toString. The callback in
                // arg2 then receives them in the order state, arg3, arg1.
                String trim = Q4.j_2.z1((String) this.state.getValue()).toString();
                String trim2 = Q4.j_2.z1((String) ((MutableState) this.arg3).getValue()).toString();
                String trim3 = Q4.j_2.z1((String) ((MutableState) this.arg1).getValue()).toString();
                ((Function3) this.arg2).invoke(trim, trim2, trim3);
                return Unit.INSTANCE;
            }
        }
    }
}
