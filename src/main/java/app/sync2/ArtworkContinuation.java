/*
 * Resume frame for PlaylistContentSync.fetchPage: besides the label and last result it has fields
 * for a manager, a playlist, a count and two strings, which this class never sets.
 */
package app.sync2;

import app.catalog.StalkerPlaylist;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ArtworkContinuation extends ContinuationImpl {
    public PlaylistSyncManager spillManager;
    public StalkerPlaylist spillPlaylist;
    public int spillCount;
    public String spillFirstText;
    public String spillSecondText;
    public int label;
    public Object result;

    public ArtworkContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label is how fetchPage, by the coroutine frame convention, tells
        // that it is being resumed with this frame rather than called fresh.
        this.label |= Integer.MIN_VALUE;
        return PlaylistContentSync.fetchPage(null, null, null, null, 0, this);
    }
}
