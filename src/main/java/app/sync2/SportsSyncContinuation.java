/*
 * Saved state of SportsMatcher.loadEventListings. Its fields keep the league, season, listings,
 * current DTO and row, the nested iterators, the seen set and the collections being filled. This
 * lets the method pick up inside its loops after each suspension.
 */
package app.sync2;

import app.data.query.NameRow;
import com.brivetor.app.data.remote.dto.SportsTvDto;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SportsSyncContinuation extends ContinuationImpl {
    public int label;
    public Object league;
    public Object season;
    public Object payload;
    public Object current;
    public List events;
    /**
     * Typed as Serializable, so any serializable key value can be kept between steps.
     */
    public Serializable key;
    public List listings;
    public Iterator iterator;
    public SportsTvDto dto;
    public List matches;
    public Set seen;
    public Collection destination;
    public Iterator innerIterator;
    public NameRow row;
    public List rows;
    public SportsMatcher matcher;
    public Collection collected;
    public long timestamp;
    public Object result;
    public final SportsMatcher owner;

    public SportsSyncContinuation(SportsMatcher sportsMatcher, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = sportsMatcher;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumption; the lower bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        // The null and 0L are placeholders, and the listing load reads its state from this object.
        return this.owner.loadEventListings(null, 0L, this);
    }
}
