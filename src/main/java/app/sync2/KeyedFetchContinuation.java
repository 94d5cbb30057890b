/*
 * Resume frame for SportsMatcher.loadTeams, with fields for a key and a ConcurrentHashMap beside
 * the label and last result; invokeSuspend writes only result and label.
 */
package app.sync2;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class KeyedFetchContinuation extends ContinuationImpl {
    public String spillKey;
    public ConcurrentHashMap spillMap;
    public int label;
    public final SportsMatcher matcher;
    public Object result;

    public KeyedFetchContinuation(SportsMatcher sportsMatcher, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.matcher = sportsMatcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells loadTeams it is resuming this frame rather than starting a
        // new call.
        this.label |= Integer.MIN_VALUE;
        return this.matcher.loadTeams(null, this);
    }
}
