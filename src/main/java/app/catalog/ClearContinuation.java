/*
 * Keeps a SubtitleRepository and a string for SubtitleRepository.clear while it is suspended.
 */
package app.catalog;

public final class ClearContinuation extends t3.c_2 {
    public SubtitleRepository L$0;
    public String L$1;
    public Object result;
    public int label;
    public final SubtitleRepository owner;

    public ClearContinuation(SubtitleRepository subtitleRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before clear is re-entered with null and this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.clear(null, this);
    }
}
