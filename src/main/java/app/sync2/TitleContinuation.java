/*
 * Saves a suspended RatingsRepository.fetchRatings call, keeping the title and rating between
 * suspensions, and re-enters it on resume.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TitleContinuation extends ContinuationImpl {
    public String title;
    public RatingsRepository owner;
    public Float rating;
    public Object result;
    public int label;
    public final RatingsRepository helper;

    public TitleContinuation(RatingsRepository helper, ContinuationImpl continuation) {
        super(continuation);
        this.helper = helper;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks a resume.
        this.label |= Integer.MIN_VALUE;
        return helper.fetchRatings(null, null, this);
    }
}
