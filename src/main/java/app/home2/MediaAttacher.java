/*
 * Points an ExoPlayer at a TrailerStream. A null stream stops the player and clears its items.
 * Otherwise MediaBinder.bind attaches the stream, using a KeyedLoader built from $onError, and
 * play starts it. create stores its first argument in L$0, and invoke runs invokeSuspend
 * immediately.
 */
package app.home2;

import androidx.media3.exoplayer.ExoPlayer;
import app.sync2.TrailerStream;
import app.ui.KeyedLoader;
import app.ui.MediaBinder;

public final class MediaAttacher extends u3.i_2 implements C3.n_2 {
    public Object L$0;
    public final TrailerStream $mediaItem;
    public final ExoPlayer player;
    public final C3.n_2 $onError;

    public MediaAttacher(TrailerStream trailerStream, ExoPlayer exoPlayer, C3.n_2 onError, s3.d_2 continuation) {
        super(2, continuation);
        this.$mediaItem = trailerStream;
        this.player = exoPlayer;
        this.$onError = onError;
    }

    @Override
    public final s3.d_2 create(Object obj, s3.d_2 continuation) {
        MediaAttacher mediaAttacher = new MediaAttacher(this.$mediaItem, this.player, this.$onError, continuation);
        mediaAttacher.L$0 = obj;
        return mediaAttacher;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MediaAttacher mediaAttacher = (MediaAttacher) create((S4.y_2) obj, (s3.d_2) obj2);
        o3.r_2 unit = o3.r_2.a;
        mediaAttacher.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a4.h_2.R(obj);
        S4.y_2 coroutineScope = (S4.y_2) this.L$0;
        C3.n_2 onError = this.$onError;
        ExoPlayer exoPlayer = this.player;
        TrailerStream trailerStream = this.$mediaItem;
        // Any Throwable from these player calls is caught and handed to a4.h_2.r. The method then
        // returns the unit value either way.
        try {
            if (trailerStream == null) {
                // stop runs before clearMediaItems, so playback halts first and then the player
                // holds no items.
                exoPlayer.stop();
                exoPlayer.clearMediaItems();
            } else {
                MediaBinder.bind(exoPlayer, trailerStream, new KeyedLoader(onError, 1));
                // play runs only after bind returns; if bind throws, play is skipped.
                exoPlayer.play();
            }
        } catch (Throwable th) {
            a4.h_2.r(th);
        }
        return o3.r_2.a;
    }
}
