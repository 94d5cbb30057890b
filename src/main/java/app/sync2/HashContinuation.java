/*
 * Saves a suspended PlaylistSyncManager.importM3uPlaylist call and its timestamp; invokeSuspend
 * re-enters that static method with the saved repository and this object.
 */
package app.sync2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HashContinuation extends ContinuationImpl {
    public long timestamp;
    public PlaylistSyncManager owner;
    public Object result;
    public int label;
    public final PlaylistSyncManager repository;

    public HashContinuation(PlaylistSyncManager repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks the re-entry as a resume.
        this.label |= Integer.MIN_VALUE;
        return PlaylistSyncManager.importM3uPlaylist(repository, null, this);
    }
}
