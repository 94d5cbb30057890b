/*
 * Saved state of PlaylistSyncManager.refreshEpgIfNeeded, which re-enters that method on resume.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OffsetContinuation extends ContinuationImpl {
    public final PlaylistSyncManager owner;
    public PlaylistSyncManager manager;
    public Object result;
    public int label;

    public OffsetContinuation(PlaylistSyncManager playlistSyncManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = playlistSyncManager;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumption; the lower bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        // The 0L is a placeholder, because the state lives in this object.
        return this.owner.refreshEpgIfNeeded(0L, this);
    }
}
