/*
 * Holds the arguments and locals of a WatchProgressSyncRepository.saveProgressById call so that
 * the call can resume. These include the content id, titles, episode numbers, profile id,
 * positions and timestamps.
 */
package app.sync2;

public final class ContentUpdateContinuation extends u3.c_2 {
    public long syncedAt;
    public Object result;
    public int label;
    public WatchProgressSyncRepository repository;
    public String contentId;
    public String title;
    public String posterUrl;
    public String backdropUrl;
    public String streamUrl;
    public Integer seasonNumber;
    public Integer episodeNumber;
    public Integer year;
    public String episodeTitle;
    public String seriesId;
    public String imdbId;
    public String tmdbId;
    public String playlistId;
    public Boolean completed;
    public String profileId;
    public long positionMs;
    public long durationMs;
    public long updatedAt;
    public long createdAt;
    public final WatchProgressSyncRepository owner;

    public ContentUpdateContinuation(WatchProgressSyncRepository repository, u3.c_2 cVar) {
        super(cVar);
        this.owner = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The resumed value goes to result, and the sign bit of label is set while its low bits
        // are kept, before saveProgressById is called again.
        this.label |= Integer.MIN_VALUE;
        // Passes 0L or null for each of the first nineteen arguments and this object last.
        return this.owner.saveProgressById(0L, 0L, null, null, null, null, null, null, null, 0L, 0L, 0L, null, null, null, null, null, null, null, this);
    }
}
