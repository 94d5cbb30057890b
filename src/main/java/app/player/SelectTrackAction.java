/*
 * Opens the track panel on a given tab. It clears the flag through PlaybackDefaults.setTrackFlag,
 * sets the TrackTab state, and makes the panel visible through setPanelVisible. Mode 0 picks AUDIO
 * and every other mode picks SUBTITLES.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectTrackAction implements Function0 {

    public final MutableState flagState;
    public final MutableState trackType;
    public final MutableState visibleFlag;

    public final int mode;

    public SelectTrackAction(MutableState flagState, MutableState trackType, MutableState visibleFlag, int mode) {
        this.mode = mode;
        this.flagState = flagState;
        this.trackType = trackType;
        this.visibleFlag = visibleFlag;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                // The tab is set between the two PlaybackDefaults calls, so trackType already
                // names the chosen tab by the time the panel is shown.
                PlaybackDefaults.setTrackFlag(this.flagState, false);
                TrackTab trackTab = TrackTab.AUDIO;
                this.trackType.setValue(trackTab);
                PlaybackDefaults.setPanelVisible(this.visibleFlag, true);
                return Unit.INSTANCE;
            }
            default: {
                PlaybackDefaults.setTrackFlag(this.flagState, false);
                TrackTab trackTab = TrackTab.SUBTITLES;
                this.trackType.setValue(trackTab);
                PlaybackDefaults.setPanelVisible(this.visibleFlag, true);
                return Unit.INSTANCE;
            }
        }
    }
}
