/*
 * Saved state of SportsMatcher.syncTeamLogos. The two iterators, collections and current row let
 * the method continue where it stopped inside its loops after each suspension.
 */
package app.sync2;

import app.data.query.QueryRow;
import java.util.Collection;
import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuationB extends ContinuationImpl {
    public SportsMatcher matcher;
    public Object source;
    public Collection destination;
    public Iterator iterator;
    public QueryRow row;
    public Collection collected;
    public Iterator innerIterator;
    /**
     * Kept with the loop state, so the value read before a suspension is still there after it.
     */
    public long timestamp;
    public Object result;
    public int label;
    public final SportsMatcher owner;

    public RefreshContinuationB(SportsMatcher sportsMatcher, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = sportsMatcher;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags a resumption with the sign bit before re-entering syncTeamLogos with this state.
        this.label |= Integer.MIN_VALUE;
        return SportsMatcher.syncTeamLogos(this.owner, null, 0L, this);
    }
}
