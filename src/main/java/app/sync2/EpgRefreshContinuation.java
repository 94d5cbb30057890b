/*
 * Holds the playlist and manager for a suspended PlaylistSyncManager.refreshEpg call and re-enters
 * it on resume.
 */
package app.sync2;

import app.catalog.Playlist;

public final class EpgRefreshContinuation extends u3.c_2 {
    public PlaylistSyncManager manager;
    public Playlist playlist;
    public Object result;
    public int label;
    public final PlaylistSyncManager owner;

    public EpgRefreshContinuation(PlaylistSyncManager playlistSyncManager, u3.c_2 cVar) {
        super(cVar);
        this.owner = playlistSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object f = this.owner.refreshEpg(null, this);
        // The COROUTINE_SUSPENDED marker goes back unchanged; any other result is passed to the
        // o3.m_2 constructor, and that object is returned.
        if (f == t3.a_2.COROUTINE_SUSPENDED) {
            return f;
        }
        return new o3.m_2(f);
    }
}
