/*
 * Holds the locals of a suspended WatchProgressSyncRepository.queueNextEpisode call, such as the
 * entity, keys, positions, durations and timestamps, so that call continues with the same values
 * after it resumes.
 */
package app.sync2;

import com.brivetor.app.data.local.entity.WatchProgressEntity;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProgressSaveContinuation extends ContinuationImpl {
    public long timestamp;
    public WatchProgressSyncRepository owner;
    public String episode;
    public Integer season;
    public WatchProgressEntity entity;
    public String key;
    public String name;
    public long position;
    public int flag;
    public long duration;
    public int type;
    public String url;
    public String title;
    public long updated;
    public Object result;
    public int label;
    public final WatchProgressSyncRepository repository;

    public ProgressSaveContinuation(WatchProgressSyncRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks this re-entry as a resume of the saved state.
        this.label |= Integer.MIN_VALUE;
        return repository.queueNextEpisode(0L, null, null, null, null, 0, 0, 0L, 0L, null, this);
    }
}
