/*
 * Saved locals for a suspended SeriesViewModel.loadSeasonsFromAddon call. On resume it stores the
 * result, sets label's top bit and re-enters that method with 0 and itself.
 */
package app.series;

import java.util.List;

public final class ChunkedReadContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public SeriesViewModel self;
    public List list;
    public int start;
    public int end;
    public int index;
    public Object result;
    public int label;

    public ChunkedReadContinuation(SeriesViewModel vm, u3.c_2 c) {
        super(c);
        this.owner = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.loadSeasonsFromAddon(0, this);
    }
}
