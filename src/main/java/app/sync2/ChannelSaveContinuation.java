/*
 * Holds the arguments and locals of a WatchProgressSyncRepository.recordProgress call so that the
 * call can resume. invokeSuspend saves the incoming value in result, sets the sign bit of label
 * and re-enters recordProgress with this object.
 */
package app.sync2;

import app.player2.ContentType;

public final class ChannelSaveContinuation extends u3.c_2 {
    public int label;
    public WatchProgressSyncRepository repository;
    public ContentType contentType;
    public String contentId;
    public String title;
    public String posterUrl;
    public String backdropUrl;
    public Integer seasonNumber;
    public Integer episodeNumber;
    public Integer year;
    public String episodeTitle;
    public String seriesId;
    public String imdbId;
    public String tmdbId;
    public Boolean completed;
    public String playlistId;
    public String streamUrl;
    public long positionMs;
    public long durationMs;
    public long updatedAt;
    public Object result;
    /**
     * The repository whose recordProgress is re-entered; it is fixed at construction.
     */
    public final WatchProgressSyncRepository owner;

    public ChannelSaveContinuation(WatchProgressSyncRepository watchProgressSyncRepository, u3.c_2 cVar) {
        super(cVar);
        this.owner = watchProgressSyncRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The low bits are kept, so a label of 2 becomes Integer.MIN_VALUE | 2.
        this.label |= Integer.MIN_VALUE;
        // Every argument but the last is 0L or null; the last one is this object.
        return this.owner.recordProgress(0L, null, null, null, null, 0L, 0L, null, null, null, null, null, null, null, null, null, null, this);
    }
}
