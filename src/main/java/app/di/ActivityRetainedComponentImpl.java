package app.di;

import app.data.query.ContentController;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

/**
 * Component that outlives activity recreation. Every activity component built from it receives the
 * same app component and this instance.
 */
public final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    public final injection.InstanceProvider activityRetainedLifecycleProvider;
    public final AppComponent singletonCImpl;
    public final ActivityRetainedComponentImpl self = this;

    public ActivityRetainedComponentImpl(AppComponent appComponent) {
        this.singletonCImpl = appComponent;
        this.activityRetainedLifecycleProvider = injection.CachingProvider.of(new ActivityRetainedLifecycleProvider());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ContentController(this.singletonCImpl, this.self);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        // The cast holds because the provider wraps ActivityRetainedLifecycleProvider.
        return (ActivityRetainedLifecycle) this.activityRetainedLifecycleProvider.get();
    }
}
