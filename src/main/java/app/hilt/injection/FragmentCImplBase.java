/*
 * Abstract type for fragment components: the fragment view-model factory entry point and the
 * builder for views inside fragments. It adds no members.
 */
package app.hilt.injection;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class FragmentCImplBase implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint,
    ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
}
