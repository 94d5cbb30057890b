package app.di;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;

/**
 * Supplies Hilt's activity-retained lifecycle. ActivityRetainedComponentImpl wraps it in a
 * CachingProvider.
 */
public final class ActivityRetainedLifecycleProvider implements injection.InstanceProvider {
    @Override
    public Object get() {
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
    }
}
