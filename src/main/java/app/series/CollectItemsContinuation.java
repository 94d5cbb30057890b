/*
 * Holds the locals of a suspended SeriesViewModel.loadSeasons call across suspensions.
 */
package app.series;

import java.util.Collection;
import java.util.List;

public final class CollectItemsContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public SeriesViewModel self;
    public List list;
    public Collection collection;
    public Object result;
    public String key;
    public Object item;
    public int label;

    public CollectItemsContinuation(SeriesViewModel vm, u3.c_2 c) {
        super(c);
        this.owner = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit flags the re-entry below as a resume; label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return SeriesViewModel.loadSeasons(owner, null, this);
    }
}
