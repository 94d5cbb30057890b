/*
 * Holds the unsynced list, a profileId and the repository for a suspended
 * WatchProgressSyncRepository.pushUnsynced call. On resume it saves the value, sets the sign bit
 * of label and calls the static pushUnsynced with the owner and itself.
 */
package app.sync2;

import java.util.List;

public final class PlaylistSearchContinuation extends u3.c_2 {
    public WatchProgressSyncRepository repository;
    public List unsynced;
    public String profileId;
    public Object result;
    public int label;
    public final WatchProgressSyncRepository owner;

    public PlaylistSearchContinuation(WatchProgressSyncRepository watchProgressSyncRepository, u3.c_2 cVar) {
        super(cVar);
        this.owner = watchProgressSyncRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return WatchProgressSyncRepository.pushUnsynced(this.owner, this);
    }
}
