/*
 * Carries only the resumed value and label for SubtitleRepository.loadAll, which keeps no locals
 * across a suspension.
 */
package app.catalog;

public final class ListContinuation extends t3.c_2 {
    public Object result;
    public int label;
    public final SubtitleRepository this$0;

    public ListContinuation(SubtitleRepository subtitleRepository, t3.c_2 continuation) {
        super(continuation);
        this.this$0 = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before loadAll is re-entered with this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadAll(this);
    }
}
