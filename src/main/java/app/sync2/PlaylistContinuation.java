/*
 * Saves a suspended PlaylistSyncManager.authenticateXtream call, keeping the XtreamPlaylist it
 * works on, and re-enters that method when resumed.
 */
package app.sync2;

import app.catalog.XtreamPlaylist;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlaylistContinuation extends ContinuationImpl {
    public PlaylistSyncManager owner;
    public XtreamPlaylist source;
    public Object result;
    public int label;
    public final PlaylistSyncManager repository;

    public PlaylistContinuation(PlaylistSyncManager repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks a resume rather than a fresh call.
        this.label |= Integer.MIN_VALUE;
        return repository.authenticateXtream(null, this);
    }
}
