/*
 * Stores the incoming value in result, sets label's top bit with Integer.MIN_VALUE, and calls
 * HomeViewModel.loadByName with null and itself. No other field is touched in this class.
 */
package app.home2;

import java.util.Collection;

public final class ResumeB extends u3.c_2 {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Collection L$3;
    public Object L$4;
    public boolean Z$0;
    public int I$0;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeB(HomeViewModel homeViewModel, u3.c_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadByName(null, this);
    }
}
