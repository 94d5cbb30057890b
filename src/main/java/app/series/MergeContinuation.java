/*
 * Suspension state for loadWatchProgressFractions, keeping its list, set and name; resuming sets
 * label's top bit and re-enters with three nulls and itself.
 */
package app.series;

import java.util.List;
import java.util.Set;

public final class MergeContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public SeriesViewModel self;
    public List list;
    public Set set;
    public String name;
    public Object result;
    public int label;

    public MergeContinuation(SeriesViewModel vm, u3.c_2 c) {
        super(c);
        this.owner = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.loadWatchProgressFractions(null, null, null, this);
    }
}
