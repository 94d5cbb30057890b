/*
 * Saved state of TmdbRepository.fetchPosterUrl, keeping the path across a suspension and
 * re-entering the method on resume.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChannelContinuation extends ContinuationImpl {
    public String path;
    public final TmdbRepository owner;
    public Object result;
    public int label;

    public ChannelContinuation(TmdbRepository tmdbRepository, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = tmdbRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumption; the lower bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        // The 0 and false are placeholders; this object holds the real state.
        return TmdbRepository.fetchPosterUrl(this.owner, 0, false, this);
    }
}
