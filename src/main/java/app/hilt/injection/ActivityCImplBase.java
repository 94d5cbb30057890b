/*
 * Abstract type that collects every interface the activity component must satisfy. These are
 * Hilt's activity component, the activity view-model factory entry points, and the entry points
 * fragment and view managers use to get builders. It declares nothing itself; ActivityCImpl
 * supplies every method.
 */
package app.hilt.injection;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityCImplBase implements ActivityGeneratedComponent, ActivityComponent,
    DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint,
    GeneratedComponent {
}
