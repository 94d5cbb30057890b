/*
 * Holds the receiver, the remote data, the destination collection, an iterator, and the current
 * WatchProgressDto and WatchProgressEntity for a suspended
 * WatchProgressSyncRepository.pullProgress call. invokeSuspend saves the resumed value in result,
 * sets the sign bit of label while keeping its low bits, and calls pullProgress with this object.
 */
package app.sync2;

import com.brivetor.app.data.local.entity.WatchProgressEntity;
import com.brivetor.app.data.remote.dto.WatchProgressDto;
import java.util.Collection;
import java.util.Iterator;

public final class WatchProgressSyncContinuation extends u3.c_2 {
    public Object receiver;
    public Object remote;
    public Collection destination;
    public Iterator iterator;
    public WatchProgressDto dto;
    public WatchProgressEntity entity;
    public Object result;
    public int label;
    public final WatchProgressSyncRepository owner;

    public WatchProgressSyncContinuation(WatchProgressSyncRepository watchProgressSyncRepository, u3.c_2 cVar) {
        super(cVar);
        this.owner = watchProgressSyncRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.pullProgress(this);
    }
}
