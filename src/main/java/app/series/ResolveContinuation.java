/*
 * Saved state for a suspended SeriesViewModel.loadDetails call, holding three key fields, a flow
 * and an index; resuming sets label's top bit and re-enters with 0 and itself.
 */
package app.series;

public final class ResolveContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public Object nonlocalReturnKey1;
    public Object nonlocalReturnKey2;
    public Object nonlocalReturnKey3;
    public S4.r0_2 flow;
    public int index;
    public int label;
    public Object result;

    public ResolveContinuation(SeriesViewModel vm, u3.c_2 c) {
        super(c);
        this.owner = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return SeriesViewModel.loadDetails(owner, 0, this);
    }
}
