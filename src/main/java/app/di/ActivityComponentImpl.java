/*
 * Supplies one activity's object graph. It keeps the app and activity-retained components and
 * hands them to the fragment and view model builders it creates. Hilt's default view model factory
 * is built from the key set returned by getViewModelKeys plus a fresh
 * ViewModelComponentBuilderImpl. So the class names listed here decide which view models that
 * factory builds through Hilt.
 */
package app.di;

import com.google.common.collect.ImmutableMap;
import dagger.internal.LazyClassKeyMap;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;

import java.util.Map;

import view.ViewBuilderImpl;

public final class ActivityComponentImpl extends ActivityComponentBase {
    public final ActivityRetainedComponentImpl activityRetainedCImpl;
    /**
     * Self reference passed to child builders; it is always the same object as this.
     */
    public final ActivityComponentImpl activityComponent = this;
    public final AppComponent singletonCImpl;

    public ActivityComponentImpl(AppComponent appComponent, ActivityRetainedComponentImpl activityRetainedComponentImpl) {
        this.singletonCImpl = appComponent;
        this.activityRetainedCImpl = activityRetainedComponentImpl;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // Every call makes a new builder, and each one receives the same three parent references.
        return new FragmentComponentBuilderImpl(this.singletonCImpl, this.activityRetainedCImpl, this.activityComponent);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Each call builds a new factory and a new ViewModelComponentBuilderImpl; nothing is
        // cached between calls.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(this.singletonCImpl, this.activityRetainedCImpl));
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
        return new ViewModelComponentBuilderImpl(this.singletonCImpl, this.activityRetainedCImpl);
    }

    @Override
    public Map getViewModelKeys() {
        // The expected size of 25 matches the 25 names below; it only presizes the builder and
        // does not cap entries.
        ImmutableMap.Builder immutableMapBuilder = ImmutableMap.builderWithExpectedSize(25);
        Boolean bool = Boolean.TRUE;
        // Keys are fully qualified class names, so app.live.PlayerViewModel,
        // app.player2.PlayerViewModel and app.home.PlayerViewModel stay separate entries despite
        // sharing a simple name. This list must hold the same names as
        // ViewModelComponentImpl.getHiltViewModelMap, or a key would have no provider there.
        immutableMapBuilder.put("app.live.PlayerViewModel", bool);
        immutableMapBuilder.put("app.browse.BrowseViewModel", bool);
        immutableMapBuilder.put("app.settings.AddonListViewModel", bool);
        immutableMapBuilder.put("app.catchup.CatchupViewModel", bool);
        immutableMapBuilder.put("app.ui.screen.LibraryViewModel", bool);
        immutableMapBuilder.put("app.home2.HomeViewModel", bool);
        immutableMapBuilder.put("app.playlist.LiveTvViewModel", bool);
        immutableMapBuilder.put("app.login.LoginViewModel", bool);
        immutableMapBuilder.put("app.groups.GroupViewModel", bool);
        immutableMapBuilder.put("app.details.MovieDetailsViewModel", bool);
        immutableMapBuilder.put("app.multiview.MultiPlayerViewModel", bool);
        immutableMapBuilder.put("app.onboarding.Reloadable", bool);
        immutableMapBuilder.put("app.player2.PlayerViewModel", bool);
        immutableMapBuilder.put("app.ui.profile.ProfileViewModel", bool);
        immutableMapBuilder.put("app.recording.settings.RecordingViewModel", bool);
        immutableMapBuilder.put("app.home.PlayerViewModel", bool);
        immutableMapBuilder.put("app.playlist2.PlaylistViewModel", bool);
        immutableMapBuilder.put("app.series.SeriesViewModel", bool);
        immutableMapBuilder.put("app.settings.HomeViewModel", bool);
        immutableMapBuilder.put("app.player.ui.SportsViewModel", bool);
        immutableMapBuilder.put("app.collection.CollectionViewModel", bool);
        immutableMapBuilder.put("app.sync.TraktViewModel", bool);
        immutableMapBuilder.put("app.guide.GuideViewModel", bool);
        immutableMapBuilder.put("app.ui.ReminderViewModel", bool);
        immutableMapBuilder.put("app.detail.ContentDetailViewModel", bool);
        // buildOrThrow throws IllegalArgumentException if any name was put twice.
        ImmutableMap build = immutableMapBuilder.buildOrThrow();
        // LazyClassKeyMap wraps the string-keyed map so callers can look entries up by class.
        return LazyClassKeyMap.of(build);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
        // A new ViewBuilderImpl per call, created without any reference to this component.
        return new ViewBuilderImpl();
    }
}
