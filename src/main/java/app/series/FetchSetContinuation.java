/*
 * Saved state for a suspended refreshCopies call on the owning SeriesViewModel.
 */
package app.series;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class FetchSetContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public SeriesViewModel self;
    public Set set;
    public String key;
    public List list;
    public Iterator iterator;
    public Object result;
    public int label;

    public FetchSetContinuation(SeriesViewModel vm, u3.c_2 c) {
        super(c);
        this.owner = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // With the top bit set, refreshCopies is re-entered as a resume; label 3 becomes
        // 0x80000003.
        this.label |= Integer.MIN_VALUE;
        return owner.refreshCopies(null, null, this);
    }
}
