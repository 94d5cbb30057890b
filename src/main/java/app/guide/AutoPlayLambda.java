/*
 * Coroutine body that acts only when a retry count is positive. It cancels recovery on the live
 * player, calls reconnectMpv, and then either resumes the current media item or tunes the captured
 * channel again. create copies the captured count, view model and channel into a fresh instance,
 * and invoke runs that instance's invokeSuspend.
 */
package app.guide;

import androidx.media3.common.Player;
import app.catalog.Channel;
import app.player2.LivePlayer;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AutoPlayLambda extends SuspendLambda implements Function2 {
    public final Channel $channel;
    public final int $retryCount;
    public final GuideViewModel this$0;

    public AutoPlayLambda(final int $retryCount, final GuideViewModel guideViewModel, final Channel $channel, final Continuation continuation) {
        super(2, continuation);
        this.$retryCount = $retryCount;
        this.this$0 = guideViewModel;
        this.$channel = $channel;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new AutoPlayLambda(this.$retryCount, this.this$0, this.$channel, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((AutoPlayLambda)this.create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        a4.h_2.R(o);
        // A count of zero or below skips everything, so the first attempt leaves the player
        // untouched.
        if (this.$retryCount > 0) {
            o = this.this$0.livePlayerHolder;
            ((LivePlayer)o).cancelRecovery();
            ((LivePlayer)o).reconnectMpv();
            // The media3 Player path runs unless mpv is in use and already streaming; usesMpv true
            // with isStreaming false still falls through to it.
            if (!((LivePlayer)o).usesMpv() || !((LivePlayer)o).isStreaming()) {
                final Player player = ((LivePlayer)o).player;
                // A null player, or one with no current item, goes to tuneChannel; with an item,
                // play() is called only if playWhenReady is false.
                if (((player != null) ? player.getCurrentMediaItem() : null) != null) {
                    if (!player.getPlayWhenReady()) {
                        player.play();
                    }
                }
                else {
                    this.this$0.tuneChannel(this.$channel);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
