/*
 * Holds the state of a PlaylistSyncManager.syncChannels call for a StalkerPlaylist, including a
 * channels list, a page number and a start time. invokeSuspend stores the resumed value, sets the
 * sign bit of label and calls syncChannels again.
 */
package app.sync2;

import app.catalog.StalkerPlaylist;
import java.util.ArrayList;

public final class ChannelSyncContinuation extends u3.c_2 {
    public PlaylistSyncManager manager;
    public StalkerPlaylist playlist;
    public ArrayList channels;
    public long startedAt;
    public int page;
    public Object result;
    public int label;
    public final PlaylistSyncManager owner;

    public ChannelSyncContinuation(PlaylistSyncManager playlistSyncManager, u3.c_2 cVar) {
        super(cVar);
        this.owner = playlistSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PlaylistSyncManager.syncChannels(this.owner, null, this);
    }
}
