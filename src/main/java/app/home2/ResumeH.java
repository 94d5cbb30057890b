/*
 * Stores the value in result, sets the sign bit of label, and calls HomeViewModel.resolveTrack
 * with null and itself. The three L$ fields are not read or written in this class.
 */
package app.home2;

import app.sync2.ContinueWatchingItem;

public final class ResumeH extends u3.c_2 {
    public HomeViewModel L$0;
    public ContinueWatchingItem L$1;
    public HomeViewModel L$2;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeH(HomeViewModel homeViewModel, u3.c_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resolveTrack(null, this);
    }
}
