/*
 * Stores the incoming value in result, ORs Integer.MIN_VALUE into label, and calls
 * HomeViewModel.resolveTitle with null and itself. L$0 is not used here.
 */
package app.home2;

import app.sync2.SportsEvent;

public final class ResumeE extends u3.c_2 {
    public SportsEvent L$0;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeE(HomeViewModel homeViewModel, u3.c_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resolveTitle(null, this);
    }
}
