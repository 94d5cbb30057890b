/*
 * Locals of a suspended loadCopies call, including a Series and a serializable value; resuming
 * stores the result, sets label's top bit and re-enters loadCopies with null and itself.
 */
package app.series;

import java.io.Serializable;

import app.catalog.Series;

public final class ReplaceContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public Object key;
    public Series value;
    public SeriesViewModel self;
    public Object result;
    public Serializable serial;
    public int label;

    public ReplaceContinuation(SeriesViewModel vm, u3.c_2 c) {
        super(c);
        this.owner = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.loadCopies(null, this);
    }
}
