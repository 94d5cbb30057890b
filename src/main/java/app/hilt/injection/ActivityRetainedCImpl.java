/*
 * Activity-retained component. It holds the app-wide component and a lifecycle provider, and it
 * creates activity builders that receive both the app component and itself. Each ActivityCImpl is
 * linked to its retained parent through that builder.
 */
package app.hilt.injection;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

public final class ActivityRetainedCImpl extends ActivityRetainedCImplBase {
  public final ActivityRetainedCImpl self = this;

  public final AppComponent singletonCImpl;

  public final l3.c_2 activityRetainedLifecycleProvider;

  public ActivityRetainedCImpl(AppComponent singletonCImpl) {
    this.singletonCImpl = singletonCImpl;
    // The raw provider is passed through l3.a_2.a before it is stored. Every lifecycle read goes
    // through the stored result.
    this.activityRetainedLifecycleProvider = l3.a_2.a(new ActivityRetainedLifecycleProvider());
  }

  @Override
  public ActivityComponentBuilder activityComponentBuilder() {
    return new builders.ActivityComponentBuilderImpl(singletonCImpl, self);
  }

  @Override
  public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    // The cast depends on the provider's get returning an ActivityRetainedLifecycle.
    return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
  }
}
