/*
 * Keeps SubtitleRepository.loadProgress state across suspensions: an Integer, four strings and an
 * iterator being walked.
 */
package app.catalog;

import java.util.Iterator;

public final class ProgressContinuation extends t3.c_2 {
    public SubtitleRepository L$0;
    public Integer L$1;
    public String L$2;
    public String L$3;
    public String L$4;
    public Iterator L$5;
    public String L$6;
    public Object result;
    public int label;
    public final SubtitleRepository owner;

    public ProgressContinuation(SubtitleRepository subtitleRepository, t3.c_2 continuation) {
        super(continuation);
        this.owner = subtitleRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // After storing the resumed value and setting the sign bit of label, this calls
        // loadProgress with null arguments and this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadProgress(null, null, null, null, null, this);
    }
}
