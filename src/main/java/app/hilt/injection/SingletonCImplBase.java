/*
 * Abstract type that joins the app-wide bindings, the view-model and fragment binding entry
 * points, and the Hilt entry points that build retained and service components with the singleton
 * component. It declares no members of its own.
 */
package app.hilt.injection;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class SingletonCImplBase implements SingletonBindings, entrypoints.ViewModelBindings,
    entrypoints.FragmentBindings, FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
}
