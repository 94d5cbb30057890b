/*
 * Saved state for checkInstalledSeries; resuming stores the result, sets label's top bit and calls
 * checkInstalledSeries again with only this object.
 */
package app.series;

public final class RefreshContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public SeriesViewModel self;
    public int label;
    public Object result;

    public RefreshContinuation(SeriesViewModel owner, u3.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.checkInstalledSeries(this);
    }
}
