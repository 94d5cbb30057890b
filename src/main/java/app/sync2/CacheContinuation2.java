/*
 * Keeps the league name, cache map and cached id of SportsMatcher.resolveLeague alive between
 * suspensions and re-enters that method on resume.
 */
package app.sync2;

import java.util.concurrent.ConcurrentHashMap;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheContinuation2 extends ContinuationImpl {
    public String leagueName;
    public ConcurrentHashMap cache;
    public Long cachedId;
    public Object result;
    public int label;
    public final SportsMatcher owner;

    public CacheContinuation2(SportsMatcher sportsMatcher, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = sportsMatcher;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks a resumption with the sign bit, keeping the resume point in the lower bits.
        this.label |= Integer.MIN_VALUE;
        // Null arguments go in because the state lives in this object's fields.
        return this.owner.resolveLeague(null, null, this);
    }
}
