/*
 * Saved state of PlaylistSyncManager.resolveActivePlaylistId, keeping the playlist id and list
 * alive across suspensions and re-entering the method on resume.
 */
package app.sync2;

import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BatchContinuation extends ContinuationImpl {
    public final PlaylistSyncManager owner;
    public long playlistId;
    public List playlists;
    public Object result;
    public int label;

    public BatchContinuation(PlaylistSyncManager playlistSyncManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = playlistSyncManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags re-entry; the lower bits keep where the method stopped.
        this.label |= Integer.MIN_VALUE;
        // The nulls and 0L are not the real inputs; the saved fields carry the state.
        return PlaylistSyncManager.resolveActivePlaylistId(this.owner, null, null, null, 0L, this);
    }
}
