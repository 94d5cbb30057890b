/*
 * Click handler that sets or reads one shared MutableState, with switchId choosing the operation.
 * Ids 0, 18 and 19 return the current Boolean; 1, 2, 4, 5, 7 through 17, 25 and 26 set TRUE; 3, 6,
 * 23, 24 and 28 set FALSE; 20 and 21 set null; 22, 27 and any other id call PlayerControls
 * helpers. Every branch except the read returns Unit.
 */
package app.ui;

import android.content.Context;
import core.Unit;
import functions.ClickHandler;
import java.util.List;
import app.player2.PlayerControls;
import runtime.MutableState;

public final class RecordingToggleAction implements ClickHandler {
    public final int switchId;
    public final MutableState state;

    /**
     * Fixes switchId at 5, so invoking it sets the stored state to TRUE.
     */
    public RecordingToggleAction(MutableState focusedProfile, Context context, String nextProfile) {
        this.switchId = 5;
        this.state = focusedProfile;
    }

    /**
     * we becomes switchId; an int that matches no case falls to the setIsLocked default.
     */
    public RecordingToggleAction(int we, MutableState epgVisible) {
        this.switchId = we;
        this.state = epgVisible;
    }

    @Override
    public final Object invoke() {
        MutableState value;
        value = this.state;
        Unit result = Unit.INSTANCE;
        switch (this.switchId) {
            case 0:
            case 18:
            case 19:
            {
                // The state must hold a non-null Boolean: null would throw at booleanValue, and
                // any other type at the cast.
                Boolean current = (Boolean)value.getValue();
                current.booleanValue();
                // These ids return the Boolean itself rather than Unit, so the caller of invoke
                // gets the current flag.
                return current;
            }
            case 1:
            {
                value.setValue(Boolean.TRUE);
                return result;
            }
            case 2:
            {
                // this.state is the same object as the local value, so cases using either one act
                // on one state.
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 3:
            {
                this.state.setValue(Boolean.FALSE);
                return result;
            }
            case 4:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 5:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 6:
            {
                this.state.setValue(Boolean.FALSE);
                return result;
            }
            case 7:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 8:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 9:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 10:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 11:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 12:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 13:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 14:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 15:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 16:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 17:
            {
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 20:
            {
                // Cases 20 and 21 store null, and reading the state through case 0, 18 or 19
                // afterwards would then throw.
                this.state.setValue(null);
                return result;
            }
            case 21:
            {
                this.state.setValue(null);
                return result;
            }
            case 22:
            {
                // Delegates to PlayerControls with false instead of writing the state directly.
                PlayerControls.setIsActive(this.state, false);
                return result;
            }
            case 23:
            {
                this.state.setValue(Boolean.FALSE);
                return result;
            }
            case 24:
            {
                this.state.setValue(Boolean.FALSE);
                return result;
            }
            case 25:
            {
                final List playbackSpeeds = PlayerControls.playbackSpeeds;
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 26:
            {
                List playbackSpeeds2 = PlayerControls.playbackSpeeds;
                this.state.setValue(Boolean.TRUE);
                return result;
            }
            case 27:
            {
                PlayerControls.setIsExpanded(this.state, true);
                return result;
            }
            case 28:
            {
                final List playbackSpeeds3 = PlayerControls.playbackSpeeds;
                // Case 28 is the only one of the playbackSpeeds cases that writes FALSE; 25 and 26
                // write TRUE.
                this.state.setValue(Boolean.FALSE);
                return result;
            }
            default:
            {
                // Catches 29 and above plus any negative id, handing the state to setIsLocked with
                // false.
                PlayerControls.setIsLocked(this.state, false);
                return result;
            }
        }
    }
}
