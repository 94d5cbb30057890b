/*
 * Stores the incoming value in result, sets the sign bit of label, and calls
 * HomeViewModel.findEntryByKey with null and itself.
 */
package app.home2;

public final class ResumeO extends u3.c_2 {
    public HomeViewModel L$0;
    public String L$1;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeO(HomeViewModel homeViewModel, u3.c_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.findEntryByKey(null, this);
    }
}
