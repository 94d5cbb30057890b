/*
 * Carries a delayMs value and the manager for a suspended PlaylistSyncManager.delayEpgRefresh
 * call. On resume it stores the value in result, sets the sign bit of label and calls
 * delayEpgRefresh with 0L and itself.
 */
package app.sync2;

public final class EpgDelayContinuation extends u3.c_2 {
    public PlaylistSyncManager manager;
    public long delayMs;
    public Object result;
    public int label;
    public final PlaylistSyncManager owner;

    public EpgDelayContinuation(PlaylistSyncManager playlistSyncManager, u3.c_2 cVar) {
        super(cVar);
        this.owner = playlistSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.delayEpgRefresh(0L, this);
    }
}
