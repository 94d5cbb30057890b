/*
 * Keeps a SubtitleRepository, a list and a string for the static SubtitleRepository.lookup between
 * suspensions.
 */
package app.catalog;

import java.util.List;

public final class LookupContinuation extends t3.c_2 {
    public SubtitleRepository L$0;
    public List L$1;
    public String L$2;
    public Object result;
    public int label;
    public final SubtitleRepository owner;

    public LookupContinuation(SubtitleRepository subtitleRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set, then lookup is re-entered with the owner and this object.
        this.label |= Integer.MIN_VALUE;
        return SubtitleRepository.lookup(this.owner, this);
    }
}
