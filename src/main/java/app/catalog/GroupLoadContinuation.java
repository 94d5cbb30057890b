/*
 * Holds the saved locals of the owner's d method between suspensions: a map, an iterator over it,
 * the current entry and a list. On resume it keeps the value, sets the sign bit of label and calls
 * delegate.d(null, this).
 */
package app.catalog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class GroupLoadContinuation extends t3.c_2 {
    public Object result;
    public int label;
    public E.G L$0;
    public U4.i_2 L$1;
    public Map L$2;
    public Iterator L$3;
    public Map.Entry L$4;
    public List L$5;
    public final E.G delegate;

    public GroupLoadContinuation(E.G owner, r3.d_2 continuation) {
        super(continuation);
        this.delegate = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.delegate.d(null, this);
    }
}
