/*
 * Carries only the resumed value and label for the static ConnectivityMonitor.checkStatus, which
 * saves no locals here.
 */
package app.catalog;

public final class StatusContinuation extends t3.c_2 {
    public Object result;
    public int label;
    public final ConnectivityMonitor owner;

    public StatusContinuation(ConnectivityMonitor connectivityMonitor, t3.c_2 continuation) {
        super(continuation);
        this.owner = connectivityMonitor;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set, then checkStatus is called with the owner and this object.
        this.label |= Integer.MIN_VALUE;
        return ConnectivityMonitor.checkStatus(this.owner, this);
    }
}
