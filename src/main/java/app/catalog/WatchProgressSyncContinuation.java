/*
 * Holds the state of SubtitleRepository.syncWatchProgress across suspensions: a collection, an
 * iterator over it, and the current WatchProgressDto and WatchProgressEntity, plus two untyped
 * slots.
 */
package app.catalog;

import com.brivetor.app.data.local.entity.WatchProgressEntity;
import com.brivetor.app.data.remote.dto.WatchProgressDto;

import java.util.Collection;
import java.util.Iterator;

public final class WatchProgressSyncContinuation extends t3.c_2 {
    public Object L$0;
    public Object L$1;
    public Collection L$2;
    public Iterator L$3;
    public WatchProgressDto L$4;
    public WatchProgressEntity L$5;
    public Object result;
    public int label;
    public final SubtitleRepository owner;

    public WatchProgressSyncContinuation(SubtitleRepository subtitleRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // On resume the value goes into result and label gets its sign bit, then syncWatchProgress
        // is called again with only this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.syncWatchProgress(this);
    }
}
