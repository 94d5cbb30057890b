/*
 * Component for views attached to fragments. It keeps only the activity component. The app and
 * retained components given to the constructor are discarded.
 */
package app.hilt.injection;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public final class ViewWithFragmentCImpl extends FragmentCImplBase {
  public final ActivityCImpl activityCImpl;

  public ViewWithFragmentCImpl(AppComponent singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
    this.activityCImpl = activityCImpl;
  }

  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Delegates to the activity, so views in fragments get the same view-model keys and builder
    // source as their activity.
    return activityCImpl.getHiltInternalFactoryFactory();
  }

  @Override
  public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
    // Creates a new builder on each call without passing this component to it.
    return new views.ViewComponentBuilderImpl();
  }
}
