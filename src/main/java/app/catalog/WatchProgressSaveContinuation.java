/*
 * Holds the locals of SubtitleRepository.saveWatchProgress between suspensions: four strings plus
 * an Integer, another string and a WatchProgressEntity, four longs and two ints.
 */
package app.catalog;

import com.brivetor.app.data.local.entity.WatchProgressEntity;

public final class WatchProgressSaveContinuation extends t3.c_2 {
    public SubtitleRepository L$0;
    public String L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public Integer L$5;
    public String L$6;
    public WatchProgressEntity L$7;
    public long J$0;
    public long J$1;
    public long J$2;
    public long J$3;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final SubtitleRepository owner;

    public WatchProgressSaveContinuation(SubtitleRepository subtitleRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // After recording the resumed value and setting the sign bit of label, this re-enters
        // saveWatchProgress with zero and null arguments and this object. The owner's saved state
        // lives in the fields above.
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveWatchProgress(0L, null, null, null, null, 0, 0, 0L, 0L, null, this);
    }
}
