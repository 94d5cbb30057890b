package app.di;

import app.data.query.ScopedValueHolder;
import collect.CountChecks;
import collect.ImmutableHashMap;
import collect.ImmutableMapBuilder;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import java.util.Map;

import view.ViewBuilderImpl;

/**
 * Activity-scoped component. It keeps the app and retained components so every child builder gets
 * the same parents.
 */
public final class ActivityComponentImpl extends ActivityComponentBase {
    public final ActivityRetainedComponentImpl activityRetainedCImpl;
    /**
     * Self reference handed to child builders as their activity parent.
     */
    public final ActivityComponentImpl activityComponent = this;
    public final AppComponent singletonCImpl;

    public ActivityComponentImpl(AppComponent appComponent, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
        this.singletonCImpl = appComponent;
        this.activityRetainedCImpl = activityRetainedComponentImpl;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        return new ScopedValueHolder(this.singletonCImpl, this.activityRetainedCImpl, this.activityComponent, 6);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Each call creates a new builder, so view models made through it never share a component.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(this.singletonCImpl, this.activityRetainedCImpl));
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
        return new ViewModelComponentBuilderImpl(this.singletonCImpl, this.activityRetainedCImpl);
    }

    /**
     * These keys must stay in step with ActivityComponentImpl's map in
     * ViewModelComponentImpl.getHiltViewModelMap. Both lists hold the same 25 keys in the same
     * order.
     */
    @Override
    public Map getViewModelKeys() {
        // The expected size 25 must equal the number of put calls below. Adding a view model means
        // raising it here and in ViewModelComponentImpl.
        CountChecks.checkNonnegative(25, "expectedSize");
        ImmutableMapBuilder immutableMapBuilder = new ImmutableMapBuilder(25);
        Boolean bool = Boolean.TRUE;
        immutableMapBuilder.put("G2.k", bool);
        immutableMapBuilder.put("H2.h", bool);
        immutableMapBuilder.put("V2.f", bool);
        immutableMapBuilder.put("I2.n", bool);
        immutableMapBuilder.put("J2.l", bool);
        immutableMapBuilder.put("L2.u2", bool);
        immutableMapBuilder.put("N2.H0", bool);
        immutableMapBuilder.put("O2.h", bool);
        immutableMapBuilder.put("K2.E", bool);
        immutableMapBuilder.put("P2.N", bool);
        immutableMapBuilder.put("D2.I", bool);
        immutableMapBuilder.put("Q2.k", bool);
        immutableMapBuilder.put("F2.T4", bool);
        immutableMapBuilder.put("R2.l", bool);
        immutableMapBuilder.put("S2.D", bool);
        immutableMapBuilder.put("E2.N", bool);
        immutableMapBuilder.put("T2.p", bool);
        immutableMapBuilder.put("U2.r0", bool);
        immutableMapBuilder.put("V2.l1", bool);
        immutableMapBuilder.put("W2.o0", bool);
        immutableMapBuilder.put("X2.f", bool);
        immutableMapBuilder.put("Y2.j", bool);
        immutableMapBuilder.put("Z2.W0", bool);
        immutableMapBuilder.put("C2.z2", bool);
        immutableMapBuilder.put("a3.T", bool);
        ImmutableHashMap build = immutableMapBuilder.build(true);
        return new injection.MapWrapper(build);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
        return new ViewBuilderImpl();
    }
}
