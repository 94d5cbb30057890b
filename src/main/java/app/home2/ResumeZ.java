/*
 * Stores the incoming value in result, sets label's top bit with Integer.MIN_VALUE, and calls
 * HomeViewModel.resolve with null and itself. None of the L$ or I$ fields is read or written here.
 */
package app.home2;

import app.sync2.ContinueWatchingItem;

public final class ResumeZ extends u3.c_2 {
    public HomeViewModel L$0;
    public ContinueWatchingItem L$1;
    public String L$2;
    public String L$3;
    public Integer L$4;
    public Object L$5;
    public int I$0;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeZ(HomeViewModel homeViewModel, u3.c_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resolve(null, this);
    }
}
