/*
 * Keeps the key and result of a suspended SeriesViewModel.loadValue call; resuming sets label's
 * top bit and re-enters loadValue with two nulls and itself.
 */
package app.series;

public final class LoadValueContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public SeriesViewModel self;
    public String key;
    public Object result;
    public int label;

    public LoadValueContinuation(SeriesViewModel vm, u3.c_2 c) {
        super(c);
        this.owner = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return SeriesViewModel.loadValue(owner, null, null, this);
    }
}
