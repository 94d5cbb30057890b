/*
 * Resumes a WatchProgressSyncRepository.getProfileNames call: invokeSuspend stores the value in
 * result, sets the sign bit of label and passes itself back to getProfileNames.
 */
package app.sync2;

public final class PlaylistLoadContinuation extends u3.c_2 {
    public Object result;
    public int label;
    public final WatchProgressSyncRepository owner;

    public PlaylistLoadContinuation(WatchProgressSyncRepository watchProgressSyncRepository, u3.c_2 cVar) {
        super(cVar);
        this.owner = watchProgressSyncRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.getProfileNames(this);
    }
}
