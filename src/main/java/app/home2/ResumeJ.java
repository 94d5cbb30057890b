/*
 * Saves the incoming value in result, sets label's top bit, and calls the static
 * HomeViewModel.findMovie with this$0, null and itself as the last argument.
 */
package app.home2;

public final class ResumeJ extends u3.c_2 {
    public HomeViewModel L$0;
    public String L$1;
    public String L$2;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeJ(HomeViewModel homeViewModel, u3.c_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return HomeViewModel.findMovie(this.this$0, null, this);
    }
}
