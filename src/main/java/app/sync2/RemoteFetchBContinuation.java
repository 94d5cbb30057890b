/*
 * Resumes a suspended CollectWrapper.emit call; on resume the value is saved in result, label gets
 * its sign bit set, and emit runs with null and this object.
 */
package app.sync2;

import app.player2.CollectWrapper;

public final class RemoteFetchBContinuation extends u3.c_2 {
    public Object result;
    public int label;
    public final CollectWrapper owner;

    public RemoteFetchBContinuation(CollectWrapper collectWrapper, s3.d_2 cVar) {
        super(cVar);
        this.owner = collectWrapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
