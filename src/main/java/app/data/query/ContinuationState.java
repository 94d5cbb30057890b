/*
 * Holds the suspended state of KeyMask.runForPlaylist. On resume it stores the result, flags the
 * label and re-enters that method, passing itself as the continuation.
 */
package app.data.query;

import helpers.KeyMask;

public final class ContinuationState extends u3.c_2 {
    public long playlistId;
    public Object result;
    public DatabaseHolder holder;
    public int label;

    public ContinuationState(s3.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks the label as a resumed call
        this.label |= Integer.MIN_VALUE;
        return KeyMask.runForPlaylist(null, 0L, this);
    }
}
