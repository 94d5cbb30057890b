/*
 * Saved state of the static TmdbSeasonLoader.fetchSeasonEpisodes, which keeps the season number
 * across a suspension; it has no owner object.
 */
package app.sync2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeferredContinuation extends ContinuationImpl {
    public int seasonNumber;
    public Object result;
    public int label;

    public DeferredContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags a resumption with the sign bit before re-entering the loader with this state.
        this.label |= Integer.MIN_VALUE;
        return TmdbSeasonLoader.fetchSeasonEpisodes(null, 0, 0, null, this);
    }
}
