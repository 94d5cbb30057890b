/*
 * Saves a suspended TmdbRepository.fetchSearchResults call; only the resumed value and label are
 * kept, and invokeSuspend re-enters the static method with the saved player.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlaybackContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final TmdbRepository player;

    public PlaybackContinuation(TmdbRepository player, ContinuationImpl continuation) {
        super(continuation);
        this.player = player;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return TmdbRepository.fetchSearchResults(player, null, false, null, this);
    }
}
