/*
 * Keeps a SubtitleRepository and the iterator that SubtitleRepository.processAll is walking, so
 * the loop can continue after a suspension.
 */
package app.catalog;

import java.util.Iterator;

public final class IteratorContinuation extends t3.c_2 {
    public SubtitleRepository L$0;
    public Iterator L$1;
    public Object result;
    public int label;
    public final SubtitleRepository owner;

    public IteratorContinuation(SubtitleRepository subtitleRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // After storing the resumed value and setting the sign bit of label, this re-enters
        // processAll with null and this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.processAll(null, this);
    }
}
