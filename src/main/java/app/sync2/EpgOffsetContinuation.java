/*
 * Keeps the items list, the callback field and an index for a suspended
 * PlaylistSyncManager.applyEpgOffset call, and re-enters that call on resume.
 */
package app.sync2;

import java.util.List;

public final class EpgOffsetContinuation extends u3.c_2 {
    public List items;
    public C3.k_2 callback;
    public int index;
    public Object result;
    public int label;
    public final PlaylistSyncManager owner;

    public EpgOffsetContinuation(PlaylistSyncManager playlistSyncManager, u3.c_2 cVar) {
        super(cVar);
        this.owner = playlistSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters applyEpgOffset with 0L, null and 0 arguments, passing this object as the last
        // one.
        return PlaylistSyncManager.applyEpgOffset(this.owner, 0L, null, null, 0, null, this);
    }
}
