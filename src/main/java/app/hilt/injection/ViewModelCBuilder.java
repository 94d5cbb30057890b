/*
 * Collects the two per-view-model inputs Hilt supplies, then builds a ViewModelCImpl from them
 * together with the outer components given at construction. Both setters must be called before
 * build. Only the saved-state handle is passed on to the new component.
 */
package app.hilt.injection;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import java.util.Objects;

public final class ViewModelCBuilder implements ViewModelComponentBuilder {
  public final ActivityRetainedCImpl activityRetainedCImpl;

  /**
   * Stays null until savedStateHandle is called. The builder is mutable, so one instance must not
   * be shared between concurrent builds.
   */
  public SavedStateHandle savedStateHandle;

  public final AppComponent singletonCImpl;

  public ViewModelLifecycle viewModelLifecycle;

  public ViewModelCBuilder(AppComponent singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;
  }

  @Override
  public ViewModelComponent build() {
    // Both values are checked before construction, so a missing setter call is caught here, not
    // later inside the component.
    a2.i_2.q(savedStateHandle, SavedStateHandle.class);
    a2.i_2.q(viewModelLifecycle, ViewModelLifecycle.class);
    return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle);
  }

  @Override
  public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
    // requireNonNull makes a null handle fail at this setter, not at build. The method returns
    // this so calls can be chained.
    this.savedStateHandle = Objects.requireNonNull(handle);
    return this;
  }

  @Override
  public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
    // Same null rule as the handle. The value is checked in build but not stored on the component.
    this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycle);
    return this;
  }
}
