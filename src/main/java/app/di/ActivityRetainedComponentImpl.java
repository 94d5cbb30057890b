/*
 * Holds the graph that outlives single activity instances. It keeps the app component and one
 * memoized retained lifecycle, and creates activity component builders that point back to both.
 */
package app.di;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    public final Provider activityRetainedLifecycleProvider;
    public final AppComponent singletonCImpl;
    public final ActivityRetainedComponentImpl self = this;

    public ActivityRetainedComponentImpl(AppComponent appComponent) {
        this.singletonCImpl = appComponent;
        // DoubleCheck.provider memoizes, so the factory runs on the first get only and every later
        // call returns that same lifecycle.
        this.activityRetainedLifecycleProvider = DoubleCheck.provider(new ActivityRetainedLifecycleProvider());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentBuilderImpl(this.singletonCImpl, this.self);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return (ActivityRetainedLifecycle) this.activityRetainedLifecycleProvider.get();
    }
}
