/*
 * Releases the ExoPlayer when dispose is called, as the result object of a Compose disposable
 * effect. The DisposableEffectScope passed to the constructor is not kept; only the player and
 * type are stored. type picks the switch branch in dispose.
 */
package app.home2;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.media3.exoplayer.ExoPlayer;

public final class ReleaseCallback implements DisposableEffectResult {
    public final int type;
    public final ExoPlayer player;

    public ReleaseCallback(DisposableEffectScope disposableScope, ExoPlayer player, int type) {
        this.type = type;
        this.player = player;
    }

    @Override
    public final void dispose() {
        // Both branches release the same way, and a Throwable from release is dropped. The player is
        // unusable after release.
        switch (this.type) {
            case 0:
                try {
                    this.player.release();
                    break;
                } catch (Throwable ignored) {
                    break;
                }
            default:
                try {
                    this.player.release();
                    break;
                } catch (Throwable ignored) {
                    break;
                }
        }
    }
}
