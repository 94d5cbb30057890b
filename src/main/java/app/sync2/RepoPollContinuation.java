/*
 * Resumes WatchProgressSyncRepository.getWatchedContentIds: the resumed value is saved in result,
 * the sign bit of label is set, and getWatchedContentIds is called with null and this object.
 */
package app.sync2;

public final class RepoPollContinuation extends u3.c_2 {
    public Object result;
    public int label;
    public final WatchProgressSyncRepository owner;

    public RepoPollContinuation(WatchProgressSyncRepository watchProgressSyncRepository, u3.c_2 cVar) {
        super(cVar);
        this.owner = watchProgressSyncRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.getWatchedContentIds(null, this);
    }
}
