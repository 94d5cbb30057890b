/*
 * Keeps the source, current item, programmes list, index and start time of a suspended
 * PlaylistSyncManager.syncEpg call. invokeSuspend stores the resumed value, sets the sign bit of
 * label and calls syncEpg again with this object.
 */
package app.sync2;

import java.util.ArrayList;

public final class EpgSyncContinuation extends u3.c_2 {
    public PlaylistSyncManager manager;
    public Object source;
    public Object current;
    public ArrayList programmes;
    public long startedAt;
    public int index;
    public Object result;
    public int label;
    public final PlaylistSyncManager owner;

    public EpgSyncContinuation(PlaylistSyncManager playlistSyncManager, u3.c_2 cVar) {
        super(cVar);
        this.owner = playlistSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PlaylistSyncManager.syncEpg(this.owner, null, this);
    }
}
