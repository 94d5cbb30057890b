/*
 * Saves the value in result, sets label's top bit, and calls the static
 * HomeViewModel.refreshEpgCoverage with this$0, false, and itself. The iterator and long fields
 * are not touched here.
 */
package app.home2;

import java.util.Iterator;

public final class ResumeF extends u3.c_2 {
    public HomeViewModel L$0;
    public Object L$1;
    public Iterator L$2;
    public long J$0;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public ResumeF(HomeViewModel homeViewModel, u3.c_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return HomeViewModel.refreshEpgCoverage(this.this$0, false, this);
    }
}
