package app.home2;

import androidx.media3.exoplayer.ExoPlayer;

public final class ReleaseCallback implements M.G {
    public final int $type;
    public final ExoPlayer $player;

    /**
     * disposableScope is not stored; only the player and the type are kept.
     */
    public ReleaseCallback(M.H disposableScope, ExoPlayer exoPlayer, int type) {
        this.$type = type;
        this.$player = exoPlayer;
    }

    @Override
    public final void a() {
        // Both branches release the same way, and a Throwable from release goes to a4.h_2.r. The
        // player is unusable after release.
        switch (this.$type) {
            case 0:
                try {
                    this.$player.release();
                    break;
                } catch (Throwable th) {
                    a4.h_2.r(th);
                    break;
                }
            default:
                try {
                    this.$player.release();
                    break;
                } catch (Throwable th2) {
                    a4.h_2.r(th2);
                    break;
                }
        }
    }
}
