/*
 * Keeps the incoming value in result, ORs Integer.MIN_VALUE into label, and calls
 * HomeViewModel.fetchTrailer with three nulls and itself as the last argument.
 */
package app.home2;

public final class ResumeC extends u3.c_2 {
    public HomeViewModel L$0;
    public PopularItem L$1;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeC(HomeViewModel homeViewModel, s3.d_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchTrailer(null, null, null, this);
    }
}
