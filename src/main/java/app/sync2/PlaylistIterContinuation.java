/*
 * Keeps an iterator and the repository across a suspended
 * WatchProgressSyncRepository.requeueAllUnsynced call. invokeSuspend records the resumed value,
 * sets the sign bit of label while keeping its low bits, and calls requeueAllUnsynced with this
 * object.
 */
package app.sync2;

import java.util.Iterator;

public final class PlaylistIterContinuation extends u3.c_2 {
    public WatchProgressSyncRepository repository;
    public Iterator iterator;
    public Object result;
    public int label;
    public final WatchProgressSyncRepository owner;

    public PlaylistIterContinuation(WatchProgressSyncRepository watchProgressSyncRepository, u3.c_2 cVar) {
        super(cVar);
        this.owner = watchProgressSyncRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.requeueAllUnsynced(null, this);
    }
}
