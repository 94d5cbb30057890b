/*
 * Keeps the incoming value in result, ORs Integer.MIN_VALUE into label, and calls
 * HomeViewModel.loadRelated with two nulls, itself, and false as the last argument.
 */
package app.home2;

public final class ResumeG extends u3.c_2 {
    public HomeViewModel L$0;
    public String L$1;
    public boolean Z$0;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeG(HomeViewModel homeViewModel, u3.c_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadRelated(null, null, this, false);
    }
}
