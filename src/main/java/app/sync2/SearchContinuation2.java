/*
 * Holds the locals of a suspended WatchProgressSyncRepository.saveProgress call: the PlaybackItem,
 * titles, season, episode, year, language, score, timings and flag. invokeSuspend records the
 * resumed value and re-enters saveProgress so it continues with these saved values.
 */
package app.sync2;

import app.media.PlaybackItem;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchContinuation2 extends ContinuationImpl {
    public long end;
    public boolean flag;
    public long start;
    public float score;
    public long elapsed;
    public WatchProgressSyncRepository owner;
    public String query;
    public String type;
    public String title;
    public String source;
    public String language;
    public Object result;
    public int label;
    public final WatchProgressSyncRepository repository;
    public Integer season;
    public PlaybackItem request;
    public Integer episode;
    public Integer year;

    public SearchContinuation2(WatchProgressSyncRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit of label marks a resume.
        this.label |= Integer.MIN_VALUE;
        return repository.saveProgress(0L, null, null, null, null, null, null, null, 0.0f, 0L, 0L, false, null, this);
    }
}
