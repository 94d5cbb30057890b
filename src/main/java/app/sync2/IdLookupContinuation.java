/*
 * Holds an id and the repository for a suspended WatchProgressSyncRepository.requeueUnsynced call.
 * On resume it saves the value in result, sets the sign bit of label and re-enters
 * requeueUnsynced.
 */
package app.sync2;

public final class IdLookupContinuation extends u3.c_2 {
    public WatchProgressSyncRepository repository;
    public String id;
    public Object result;
    public int label;
    public final WatchProgressSyncRepository owner;

    public IdLookupContinuation(WatchProgressSyncRepository watchProgressSyncRepository, u3.c_2 cVar) {
        super(cVar);
        this.owner = watchProgressSyncRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.requeueUnsynced(null, this);
    }
}
