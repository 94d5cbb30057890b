/*
 * Saved state of GuideViewModel.loadChannelsByPlaylist across suspensions, including an Iterator,
 * a List and a Map that the function keeps while suspended.
 */
package app.guide;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListContinuation extends ContinuationImpl {
    public GuideViewModel L$0;
    public List L$1;
    public Map L$2;
    public Iterator L$3;
    public Object result;
    public int label;
    public final GuideViewModel owner;

    public ListContinuation(final GuideViewModel owner, final ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit on label marks a resumption, so loadChannelsByPlaylist restores from this
        // object rather than from the null passed.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadChannelsByPlaylist(null, this);
    }
}
