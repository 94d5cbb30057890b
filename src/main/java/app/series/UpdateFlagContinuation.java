/*
 * Saved state for a suspended loadEpisodes call, keeping a count, a Series, a flag and an index;
 * resuming sets label's top bit and re-enters with null, null, false and itself.
 */
package app.series;

import app.catalog.Series;

public final class UpdateFlagContinuation extends u3.c_2 {
    public final SeriesViewModel owner;
    public Integer count;
    public Series value;
    public SeriesViewModel self;
    public boolean flag;
    public int index;
    public Object result;
    public int label;

    public UpdateFlagContinuation(SeriesViewModel owner, u3.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadEpisodes(null, null, false, this);
    }
}
