/*
 * Supplies the activity-retained lifecycle by calling Hilt's lifecycle-module factory on every
 * get. ActivityRetainedCImpl stores it inside a wrapper and reads it only through that wrapper.
 */
package app.hilt.injection;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;

public final class ActivityRetainedLifecycleProvider implements l3.c_2 {
  @Override
  public Object get() {
    return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
  }
}
