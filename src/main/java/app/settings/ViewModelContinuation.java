/*
 * Carries the suspend state of HomeViewModel.loadContent for one view model, with the label, the
 * last result and a parentHolder slot. Resuming it re-enters loadContent with this object.
 */
package app.settings;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ViewModelContinuation extends ContinuationImpl {

    public HomeViewModel parentHolder;
    public final HomeViewModel viewModel;
    public int label;
    public Object result;

    public ViewModelContinuation(HomeViewModel homeViewModel, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.viewModel = homeViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // ORing in Integer.MIN_VALUE sets the sign bit of label and keeps its low bits; e.g. 1
        // becomes -2147483647.
        this.label |= Integer.MIN_VALUE;
        return HomeViewModel.loadContent(this.viewModel, this);
    }
}
