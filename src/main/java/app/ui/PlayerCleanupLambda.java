/*
 * A coroutine body that, when it has a trailer stream, marks the playing state false and then
 * calls TrailerPlayer.play with the player, stream and completion callback. create copies the
 * captured values into a new instance bound to the given continuation, and invoke builds that
 * instance and runs its body at once.
 */
package app.ui;

import androidx.media3.exoplayer.ExoPlayer;

import a4.ResultUtils;
import app.sync2.TrailerStream;

import C3.Function1;
import C3.Function2;
import M.MutableState;
import S4.CoroutineScope;
import kotlin.Unit;
import s3.Continuation;
import u3.SuspendLambda;

public final class PlayerCleanupLambda extends SuspendLambda implements Function2 {
    public final TrailerStream session;
    public final ExoPlayer exoPlayer;
    public final Function1 onDone;
    public final MutableState playingState;

    public PlayerCleanupLambda(TrailerStream trailerStream, ExoPlayer exoPlayer, Function1 onDone, MutableState playingState, Continuation continuation) {
        super(2, continuation);
        this.session = trailerStream;
        this.exoPlayer = exoPlayer;
        this.onDone = onDone;
        this.playingState = playingState;
    }

    @Override 
    public Continuation create(Object value, Continuation continuation) {
        Function1 function1 = this.onDone;
        MutableState mutableState = this.playingState;
        return new PlayerCleanupLambda(this.session, this.exoPlayer, function1, mutableState, continuation);
    }

    @Override 
    public Object invoke(Object scope, Object continuation) {
        // The scope argument is only cast, never used, and the body's own result is discarded
        // since it is always Unit.
        PlayerCleanupLambda playerCleanupLambda = (PlayerCleanupLambda) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        playerCleanupLambda.invokeSuspend(unit);
        return unit;
    }

    @Override 
    public Object invokeSuspend(Object result) {
        // Rethrows if the resumed result is a failure, before any state is changed.
        ResultUtils.throwOnFailure(result);
        Unit unit = Unit.INSTANCE;
        // With a null session nothing happens; otherwise the flag is cleared before play runs.
        if (this.session != null) {
            this.playingState.setValue(Boolean.FALSE);
            TrailerPlayer.play(this.exoPlayer, this.session, this.onDone);
        }
        return unit;
    }
}
