/*
 * Keeps every local of SubtitleRepository.syncWatchlist between suspensions: thirteen strings,
 * three Integers, a Boolean and five longs, along with the repository itself.
 */
package app.catalog;

public final class WatchlistSyncContinuation extends t3.c_2 {
    public SubtitleRepository L$0;
    public String L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public String L$5;
    public Integer L$6;
    public Integer L$7;
    public Integer L$8;
    public String L$9;
    public String L$10;
    public String L$11;
    public String L$12;
    public String L$13;
    public Boolean L$14;
    public String L$15;
    public long J$0;
    public long J$1;
    public long J$2;
    public long J$3;
    public long J$4;
    public Object result;
    public int label;
    public final SubtitleRepository owner;

    public WatchlistSyncContinuation(SubtitleRepository subtitleRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // After storing the resumed value and setting label's sign bit, this calls syncWatchlist
        // again with zero and null arguments and this object. Any change to that method's locals
        // must be reflected in the fields above.
        this.label |= Integer.MIN_VALUE;
        return this.owner.syncWatchlist(0L, 0L, null, null, null, null, null, null, null, 0L, 0L, 0L, null, null, null, null, null, null, null, this);
    }
}
