/*
 * Saves the value in result, sets the sign bit of label, and calls HomeViewModel.fetchKey with
 * null and itself.
 */
package app.home2;

public final class ResumeD extends u3.c_2 {
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeD(HomeViewModel homeViewModel, s3.d_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchKey(null, this);
    }
}
