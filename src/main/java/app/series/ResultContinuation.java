/*
 * Suspension state for SeriesViewModel.mergeCopies. The resume value goes into value while result
 * keeps a separate saved local, and label's top bit is set before re-entry.
 */
package app.series;

public final class ResultContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public q3.b_2 result;
    public Object value;
    public int label;

    public ResultContinuation(SeriesViewModel vm, u3.c_2 c) {
        super(c);
        this.owner = vm;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.label |= Integer.MIN_VALUE;
        return SeriesViewModel.mergeCopies(owner, null, this);
    }
}
