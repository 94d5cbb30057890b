/*
 * Keeps one string for SubtitleRepository.update between suspensions.
 */
package app.catalog;

public final class UpdateContinuation extends t3.c_2 {
    public String L$0;
    public Object result;
    public int label;
    public final SubtitleRepository owner;

    public UpdateContinuation(SubtitleRepository subtitleRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The resumed value goes into result and label gets its sign bit before update is called
        // again with this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.update(null, this);
    }
}
