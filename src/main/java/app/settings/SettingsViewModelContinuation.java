/*
 * Saved state for HomeViewModel.buildEpgSummary while it is suspended. Each resume stores the
 * incoming result, flags label and calls buildEpgSummary again with this object, which holds label
 * and capturedViewModel for it to read.
 */
package app.settings;

public final class SettingsViewModelContinuation extends u3.c_2 {
    public HomeViewModel capturedViewModel;
    public Object result;
    public int label;
    public final HomeViewModel this$0;

    public SettingsViewModelContinuation(HomeViewModel homeViewModel, u3.c_2 continuation) {
        super(continuation);
        this.this$0 = homeViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // marks the call as a resumption of the suspended function
        this.label |= Integer.MIN_VALUE;
        HomeViewModel viewModel = this.this$0;
        return HomeViewModel.buildEpgSummary(viewModel, this);
    }
}
