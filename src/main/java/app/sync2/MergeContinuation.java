/*
 * Resume frame for SportsMatcher.matchCandidates, with fields for a list and a matcher beside the
 * label and last result; invokeSuspend writes only result and label.
 */
package app.sync2;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MergeContinuation extends ContinuationImpl {
    public ArrayList spillList;
    public SportsMatcher spillMatcher;
    public int label;
    public final SportsMatcher matcher;
    public Object result;

    public MergeContinuation(SportsMatcher sportsMatcher, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.matcher = sportsMatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flagging label with the sign bit tells matchCandidates it is resuming this frame.
        this.label |= Integer.MIN_VALUE;
        return this.matcher.matchCandidates(null, null, this);
    }
}
