/*
 * Resumes FetchSource.fetch after a suspension by saving the result, setting the sign bit, and
 * calling fetch again on the same source with itself as the continuation.
 */
package app.settings3;

import app.fetch.FetchRequest;

public final class FetchContinuation extends t3.c_2 {
    public FetchSource savedSource;
    public Object lastResult;
    public FetchRequest request;
    public int resumeFlags;
    /**
     * Fixed at construction, so every resume calls back into this same source.
     */
    public final FetchSource source;

    public FetchContinuation(FetchSource fetchSource, r3.d_2 continuation) {
        super(continuation);
        this.source = fetchSource;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.lastResult = result;
        // the sign bit marks the continuation as resumed
        this.resumeFlags |= Integer.MIN_VALUE;
        return this.source.fetch(null, this);
    }
}
