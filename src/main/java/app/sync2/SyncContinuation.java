/*
 * Resume frame for the static PlaylistSyncManager.filterLiveCategoryIds, keeping the manager to
 * pass back in and a boolean field beside the label and last result.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl {
    public boolean spillFlag;
    public int label;
    public final PlaylistSyncManager repository;
    public Object result;

    public SyncContinuation(PlaylistSyncManager playlistSyncManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);

        this.repository = playlistSyncManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit in label marks this as a resumption of filterLiveCategoryIds.
        this.label |= Integer.MIN_VALUE;
        return PlaylistSyncManager.filterLiveCategoryIds(this.repository, null, this);
    }
}
