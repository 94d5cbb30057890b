/*
 * Activity-level injection component. It keeps the app-wide component and the activity-retained
 * component it was built from, and hands them to every child builder it creates. Fragment builders
 * also receive this component through self. View-model builders receive only the two outer
 * components, so view models never reach the activity. The view-model factory pairs the key set
 * from getViewModelKeys with a new ViewModelCBuilder.
 */
package app.hilt.injection;

import b2.E0_2;
import b2.b0_2;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import java.util.Map;

import builders.FragmentComponentBuilderImpl;

public final class ActivityCImpl extends ActivityCImplBase {
  public final ActivityRetainedCImpl activityRetainedCImpl;

  /**
   * Alias of this that is passed to child builders.
   */
  public final ActivityCImpl self = this;

  public final AppComponent singletonCImpl;

  public ActivityCImpl(AppComponent singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl) {
    this.singletonCImpl = singletonCImpl;
    this.activityRetainedCImpl = activityRetainedCImpl;
  }

  @Override
  public FragmentComponentBuilder fragmentComponentBuilder() {
    return new FragmentComponentBuilderImpl(singletonCImpl, activityRetainedCImpl, self, 6);
  }

  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Each call builds a new key map and a new builder, so nothing is cached between calls. The
    // keys are the same 25 strings that ViewModelCImpl.getHiltViewModelMap registers.
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
  }

  @Override
  public ViewModelComponentBuilder getViewModelComponentBuilder() {
    // This builder is separate from the one inside the factory above; the two share only the outer
    // components.
    return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
  }

  // Marks every Hilt view model key as present for this activity.
  @Override
  public Map getViewModelKeys() {
    // 25 is the number of keys added below and is also passed to b0_2. Change both values together
    // with the key list.
    b2.y_2.d(25, "expectedSize");
    b0_2 builder = new b0_2(25);
    Boolean present = Boolean.TRUE;
    // Keys and their order match ViewModelCImpl.getHiltViewModelMap one for one. A key added there
    // must be added here as well.
    builder.d("F2.k", present);
    builder.d("G2.h", present);
    builder.d("U2.f", present);
    builder.d("H2.o", present);
    builder.d("I2.l", present);
    builder.d("K2.v2", present);
    builder.d("M2.H0", present);
    builder.d("N2.h", present);
    builder.d("J2.E", present);
    builder.d("O2.N", present);
    builder.d("C2.I", present);
    builder.d("P2.j", present);
    builder.d("E2.H4", present);
    builder.d("Q2.l", present);
    builder.d("R2.D", present);
    builder.d("D2.N", present);
    builder.d("S2.l", present);
    builder.d("T2.t0", present);
    builder.d("U2.l1", present);
    builder.d("V2.o0", present);
    builder.d("W2.f", present);
    builder.d("X2.h", present);
    builder.d("Y2.T0", present);
    builder.d("B2.s2", present);
    builder.d("Z2.T", present);
    E0_2 keys = builder.a(true);
    return new l3.b_2(keys);
  }

  @Override
  public ViewComponentBuilder viewComponentBuilder() {
    // Returns a new builder on every call and passes no component state to it.
    return new views.ViewComponentBuilderImpl();
  }
}
