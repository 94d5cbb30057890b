/*
 * Picks a default category when a category list arrives. If nothing is selected yet and the list
 * is not empty, it selects either "__all__" or the first category's id, depending on the profile
 * preference vod_open_on_all. create stores the incoming list in pages, and invokeSuspend reads it
 * back. Nothing suspends; invoke returns Unit.
 */
package app.detail;

import app.catalog.Category;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class InitialPageLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object pages;
    public final ContentDetailViewModel viewModel;


    public InitialPageLoader(ContentDetailViewModel contentDetailViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = contentDetailViewModel;
    }

    @Override
    public final Continuation create(Object pages, Continuation continuation) {
        InitialPageLoader initialPageLoader = new InitialPageLoader(this.viewModel, continuation);
        // invokeSuspend only receives a result value, so the list handed to invoke has to be kept
        // on the instance.
        initialPageLoader.pages = pages;
        return initialPageLoader;
    }

    @Override
    public final Object invoke(Object pages, Object continuation) {
        InitialPageLoader initialPageLoader = (InitialPageLoader) create(pages, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        initialPageLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        List pages = (List) this.pages;
        // An existing selection is never overwritten, and an empty list leaves the selection null.
        // For example, a first list [Movies, Series] with nothing selected selects the Movies id.
        if (this.viewModel.selectedCategoryId.getValue() == null && !pages.isEmpty()) {
            ContentDetailViewModel contentDetailViewModel = this.viewModel;
            // A missing preference reads as false, so the first category is chosen unless the
            // profile opts in.
            boolean openOnAll = contentDetailViewModel.appPreferences.getProfilePrefs().getBoolean("vod_open_on_all", false);
            String id = openOnAll ? "__all__" : ((Category) CollectionsKt.first(pages)).getId();
            contentDetailViewModel.selectedCategoryId.setValue(id);
        }
        return Unit.INSTANCE;
    }
}
