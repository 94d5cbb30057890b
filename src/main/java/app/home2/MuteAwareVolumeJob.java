/*
 * Sets the player volume from a single flag: 0.0 when $tvSurface is true and 1.0 otherwise. No
 * value in between is ever set. invoke builds a fresh copy with create and runs invokeSuspend at
 * once. create ignores its first argument, so nothing is kept from the scope.
 */
package app.home2;

import androidx.media3.exoplayer.ExoPlayer;

public final class MuteAwareVolumeJob extends u3.i_2 implements C3.n_2 {
    public final ExoPlayer $player;
    public final boolean $tvSurface;

    public MuteAwareVolumeJob(ExoPlayer exoPlayer, boolean tvSurface, s3.d_2 continuation) {
        super(2, continuation);
        this.$player = exoPlayer;
        this.$tvSurface = tvSurface;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        return new MuteAwareVolumeJob(this.$player, this.$tvSurface, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MuteAwareVolumeJob job = (MuteAwareVolumeJob) create((S4.y_2) obj, (s3.d_2) obj2);
        o3.r_2 unit = o3.r_2.a;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        this.$player.setVolume(this.$tvSurface ? 0.0f : 1.0f);
        return o3.r_2.a;
    }
}
