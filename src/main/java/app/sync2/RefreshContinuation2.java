/*
 * Saved state of SportsMatcher.syncLeagueTeams. Its fields keep the source, the current entry, the
 * team list and the matcher across suspensions, and the method is re-entered on resume.
 */
package app.sync2;

import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation2 extends ContinuationImpl {
    public Object source;
    public Object entry;
    public List teams;
    public Object current;
    public SportsMatcher matcher;
    public Object result;
    public int label;
    public final SportsMatcher owner;

    public RefreshContinuation2(SportsMatcher sportsMatcher, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = sportsMatcher;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumption; the lower bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        // The null and 0L are placeholders; this object carries the state.
        return SportsMatcher.syncLeagueTeams(this.owner, null, 0L, this);
    }
}
