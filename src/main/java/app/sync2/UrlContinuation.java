/*
 * Saved state of TvmazeShowResolver.lookupShowId, keeping the query and resolver across a
 * suspension and re-entering the lookup on resume.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UrlContinuation extends ContinuationImpl {
    public final TvmazeShowResolver owner;
    public TvmazeShowResolver resolver;
    public String query;
    public Object result;
    public int label;

    public UrlContinuation(TvmazeShowResolver tvmazeShowResolver, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = tvmazeShowResolver;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumption; the null query is a placeholder for the saved one.
        this.label |= Integer.MIN_VALUE;
        return TvmazeShowResolver.lookupShowId(this.owner, null, this);
    }
}
