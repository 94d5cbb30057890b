/*
 * Abstract type that marks the view-model component as the source of view-model factory maps.
 * ViewModelCImpl supplies both maps.
 */
package app.hilt.injection;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelCImplBase implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    GeneratedComponent {
}
