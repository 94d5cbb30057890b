/*
 * Saves the value in result, ORs Integer.MIN_VALUE into label, and calls HomeViewModel.resolveInfo
 * with three nulls and itself. The L$ fields are not used in this class.
 */
package app.home2;

public final class ResumeY extends u3.c_2 {
    public HomeViewModel L$0;
    public PopularItem L$1;
    public Object L$2;
    public Object L$3;
    public Object L$4;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeY(HomeViewModel homeViewModel, s3.d_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resolveInfo(null, null, null, this);
    }
}
