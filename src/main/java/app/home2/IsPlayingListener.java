/*
 * Copies the player's playing flag into an M.b0_2 state: each onIsPlayingChanged callback writes
 * the new boolean through setValue.
 */
package app.home2;

import androidx.media3.common.Player;

public final class IsPlayingListener implements Player.Listener {

    public final M.b0_2 playingState;

    public IsPlayingListener(M.b0_2 playingState) {
        this.playingState = playingState;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        Boolean value = isPlaying;
        this.playingState.setValue(value);
    }
}
