/*
 * Saved state of SportsMatcher.buildEvents. Its fields keep the time bounds, league and season,
 * team and match lists, the iterator, the seen set and the collections being filled. This lets the
 * method resume inside its loops after each suspension.
 */
package app.sync2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SeasonSyncContinuation extends ContinuationImpl {
    public long from;
    public long until;
    public long now;
    public Object result;
    public int label;
    public SportsMatcher matcher;
    public Object league;
    public Object season;
    public Object payload;
    public Object cached;
    public Object pending;
    public List events;
    public List teams;
    public Iterator iterator;
    public String leagueName;
    public List matches;
    public String seasonName;
    /**
     * Kept across suspensions so items already handled before a suspension are still known after
     * it.
     */
    public Set seen;
    public Collection destination;
    public Object home;
    public Object away;
    public Object event;
    public Object match;
    public Collection collected;
    public long since;
    public final SportsMatcher owner;

    public SeasonSyncContinuation(SportsMatcher sportsMatcher, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = sportsMatcher;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumption; the lower bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        // The null and 0L are placeholders, and buildEvents reads its state from this object.
        return SportsMatcher.buildEvents(this.owner, null, 0L, this);
    }
}
