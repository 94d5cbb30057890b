package app.detail;

import app.catalog.Category;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.List;

/**
 * Picks a default category when the page list arrives, but only if none is selected yet.
 */
public final class InitialPageLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object pages;
    public final ContentDetailViewModel viewModel;


    public InitialPageLoader(ContentDetailViewModel contentDetailViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = contentDetailViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        InitialPageLoader initialPageLoader = new InitialPageLoader(this.viewModel, continuation);
        // Keeps the emitted list on the new instance so invokeSuspend can read it.
        initialPageLoader.pages = obj;
        return initialPageLoader;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InitialPageLoader initialPageLoader = (InitialPageLoader) create((List) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // Runs the body at once; it never suspends, so Unit is returned directly.
        initialPageLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        List pages = (List) this.pages;
        // An existing selection is never overwritten, and an empty list leaves the selection null.
        if (this.viewModel.selectedCategoryId.getValue() == null && !pages.isEmpty()) {
            ContentDetailViewModel contentDetailViewModel = this.viewModel;
            boolean booleanValue = contentDetailViewModel.appPreferences.getProfilePrefs().getBoolean("vod_open_on_all", false);
            // The preference defaults to false, which means the first page's id; true means the
            // "__all__" id.
            String id = booleanValue ? "__all__" : ((Category) CollectionsKt.first(pages)).getId();
            contentDetailViewModel.selectedCategoryId.setValue(id);
        }
        return Unit.INSTANCE;
    }
}
