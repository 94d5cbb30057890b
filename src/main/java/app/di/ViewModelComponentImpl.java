/*
 * View model component for one view model scope. It creates twenty-five providers, each tagged
 * with an index from 0 to 24, and exposes them to Hilt in a map keyed by view model class name. No
 * view model here uses assisted injection, so the assisted map is empty. The key set must match
 * ActivityComponentImpl.getViewModelKeys, because that set decides which classes Hilt's factory
 * routes to this map.
 */
package app.di;

import androidx.lifecycle.SavedStateHandle;

import com.google.common.collect.ImmutableMap;
import dagger.internal.LazyClassKeyMap;

import java.util.Map;

public final class ViewModelComponentImpl extends ViewModelComponentBase {
    /**
     * Handle passed in by ViewModelComponentBuilderImpl.build; each provider receives this
     * component, so the handle is reachable through it.
     */
    public final SavedStateHandle savedStateHandle;
    /**
     * Field viewModelN is the provider built with index N. The declaration order here is not
     * numeric, but the constructor and the map both pair names with indices 0 to 24.
     */
    public final SwitchingProvider2 viewModel0;
    public final SwitchingProvider2 viewModel1;
    public final SwitchingProvider2 viewModel10;
    public final SwitchingProvider2 viewModel11;
    public final SwitchingProvider2 viewModel12;
    public final SwitchingProvider2 viewModel13;
    public final SwitchingProvider2 viewModel14;
    public final SwitchingProvider2 viewModel15;
    public final SwitchingProvider2 viewModel16;
    public final SwitchingProvider2 viewModel17;
    public final SwitchingProvider2 viewModel18;
    public final SwitchingProvider2 viewModel19;
    public final SwitchingProvider2 viewModel2;
    public final SwitchingProvider2 viewModel20;
    public final SwitchingProvider2 viewModel21;
    public final SwitchingProvider2 viewModel22;
    public final SwitchingProvider2 viewModel23;
    public final SwitchingProvider2 viewModel24;
    public final SwitchingProvider2 viewModel3;
    public final SwitchingProvider2 viewModel4;
    public final SwitchingProvider2 viewModel5;
    public final SwitchingProvider2 viewModel6;
    public final SwitchingProvider2 viewModel7;
    public final SwitchingProvider2 viewModel8;
    public final SwitchingProvider2 viewModel9;

    /**
     * The providers are created once per component, so repeated calls to getHiltViewModelMap wrap
     * the same provider objects in a new map each time.
     */
    public ViewModelComponentImpl(AppComponent appComponent, ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
        // Each provider gets the app component, this component and its own index; the index is the
        // only thing that tells the twenty-five apart.
        this.viewModel0 = new SwitchingProvider2(appComponent, this, 0);
        this.viewModel1 = new SwitchingProvider2(appComponent, this, 1);
        this.viewModel2 = new SwitchingProvider2(appComponent, this, 2);
        this.viewModel3 = new SwitchingProvider2(appComponent, this, 3);
        this.viewModel4 = new SwitchingProvider2(appComponent, this, 4);
        this.viewModel5 = new SwitchingProvider2(appComponent, this, 5);
        this.viewModel6 = new SwitchingProvider2(appComponent, this, 6);
        this.viewModel7 = new SwitchingProvider2(appComponent, this, 7);
        this.viewModel8 = new SwitchingProvider2(appComponent, this, 8);
        this.viewModel9 = new SwitchingProvider2(appComponent, this, 9);
        this.viewModel10 = new SwitchingProvider2(appComponent, this, 10);
        this.viewModel11 = new SwitchingProvider2(appComponent, this, 11);
        this.viewModel12 = new SwitchingProvider2(appComponent, this, 12);
        this.viewModel13 = new SwitchingProvider2(appComponent, this, 13);
        this.viewModel14 = new SwitchingProvider2(appComponent, this, 14);
        this.viewModel15 = new SwitchingProvider2(appComponent, this, 15);
        this.viewModel16 = new SwitchingProvider2(appComponent, this, 16);
        this.viewModel17 = new SwitchingProvider2(appComponent, this, 17);
        this.viewModel18 = new SwitchingProvider2(appComponent, this, 18);
        this.viewModel19 = new SwitchingProvider2(appComponent, this, 19);
        this.viewModel20 = new SwitchingProvider2(appComponent, this, 20);
        this.viewModel21 = new SwitchingProvider2(appComponent, this, 21);
        this.viewModel22 = new SwitchingProvider2(appComponent, this, 22);
        this.viewModel23 = new SwitchingProvider2(appComponent, this, 23);
        this.viewModel24 = new SwitchingProvider2(appComponent, this, 24);
    }

    @Override
    public Map getHiltViewModelAssistedMap() {
        // An empty immutable map: no class is registered for assisted view model creation.
        return ImmutableMap.of();
    }

    @Override
    public Map getHiltViewModelMap() {
        // Presized for exactly the 25 entries below.
        ImmutableMap.Builder immutableMapBuilder = ImmutableMap.builderWithExpectedSize(25);
        // Each name is bound to the provider with the matching index. For example,
        // app.login.LoginViewModel uses viewModel7, built with index 7, so changing which field a
        // name uses changes which index serves that class.
        immutableMapBuilder.put("app.live.PlayerViewModel", this.viewModel0);
        immutableMapBuilder.put("app.browse.BrowseViewModel", this.viewModel1);
        immutableMapBuilder.put("app.settings.AddonListViewModel", this.viewModel2);
        immutableMapBuilder.put("app.catchup.CatchupViewModel", this.viewModel3);
        immutableMapBuilder.put("app.ui.screen.LibraryViewModel", this.viewModel4);
        immutableMapBuilder.put("app.home2.HomeViewModel", this.viewModel5);
        immutableMapBuilder.put("app.playlist.LiveTvViewModel", this.viewModel6);
        immutableMapBuilder.put("app.login.LoginViewModel", this.viewModel7);
        immutableMapBuilder.put("app.groups.GroupViewModel", this.viewModel8);
        immutableMapBuilder.put("app.details.MovieDetailsViewModel", this.viewModel9);
        immutableMapBuilder.put("app.multiview.MultiPlayerViewModel", this.viewModel10);
        immutableMapBuilder.put("app.onboarding.Reloadable", this.viewModel11);
        immutableMapBuilder.put("app.player2.PlayerViewModel", this.viewModel12);
        immutableMapBuilder.put("app.ui.profile.ProfileViewModel", this.viewModel13);
        immutableMapBuilder.put("app.recording.settings.RecordingViewModel", this.viewModel14);
        immutableMapBuilder.put("app.home.PlayerViewModel", this.viewModel15);
        immutableMapBuilder.put("app.playlist2.PlaylistViewModel", this.viewModel16);
        immutableMapBuilder.put("app.series.SeriesViewModel", this.viewModel17);
        immutableMapBuilder.put("app.settings.HomeViewModel", this.viewModel18);
        immutableMapBuilder.put("app.player.ui.SportsViewModel", this.viewModel19);
        immutableMapBuilder.put("app.collection.CollectionViewModel", this.viewModel20);
        immutableMapBuilder.put("app.sync.TraktViewModel", this.viewModel21);
        immutableMapBuilder.put("app.guide.GuideViewModel", this.viewModel22);
        immutableMapBuilder.put("app.ui.ReminderViewModel", this.viewModel23);
        immutableMapBuilder.put("app.detail.ContentDetailViewModel", this.viewModel24);
        // buildOrThrow fails with IllegalArgumentException if a name appears twice, such as a
        // second app.home.PlayerViewModel.
        ImmutableMap build = immutableMapBuilder.buildOrThrow();
        // Wrapped so Hilt can look providers up by class while the map stores only class names.
        return LazyClassKeyMap.of(build);
    }
}
