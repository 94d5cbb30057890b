/*
 * View-model component built for one view model. It creates 25 SwitchingProviders, each bound to
 * this component and to an index from 0 to 24. getHiltViewModelMap exposes those providers under
 * the same 25 string keys that ActivityCImpl.getViewModelKeys marks as present. A key is usable
 * only if it appears in both maps. No assisted factories are registered.
 */
package app.hilt.injection;

import androidx.lifecycle.SavedStateHandle;

import b2.E0_2;
import b2.b0_2;

import java.util.Map;

public final class ViewModelCImpl extends ViewModelCImplBase {
  /**
   * Each provider field differs only by the index given in the constructor. The field names are
   * labels; the index decides what a provider builds.
   */
  public final SwitchingProvider catalogViewModelProvider;

  public final SwitchingProvider episodesViewModelProvider;

  public final SwitchingProvider episodesViewModel_Factory_ImplProvider;

  public final SwitchingProvider favoritesViewModelProvider;

  public final SwitchingProvider genreGridViewModelProvider;

  public final SwitchingProvider mediaSessionViewModelProvider;

  public final SwitchingProvider mergedMovieViewModelProvider;

  public final SwitchingProvider movieDetailViewModelProvider;

  public final SwitchingProvider movieDetailViewModel_Factory_ImplProvider;

  public final SwitchingProvider downloadsViewModelProvider;

  public final SwitchingProvider genreViewModelProvider;

  public final SwitchingProvider epgGridViewModelProvider;

  public final SwitchingProvider homeViewModelProvider;

  public final SwitchingProvider genreBrowseViewModelProvider;

  public final SwitchingProvider liveViewModelProvider;

  public final SwitchingProvider mergedChannelViewModel_Factory_ImplProvider;

  public final SwitchingProvider multiViewViewModelProvider;

  public final SwitchingProvider playerViewModelProvider;

  public final SwitchingProvider searchViewModelProvider;

  public final SwitchingProvider setupViewModelProvider;

  public final SwitchingProvider onboardingViewModelProvider;

  public final SwitchingProvider settingsViewModelProvider;

  public final SwitchingProvider updateViewModelProvider;

  public final SwitchingProvider vodViewModelProvider;

  public final SwitchingProvider catalogViewModelProvider2;

  /**
   * Kept on the component so the providers, which receive this, can reach it.
   */
  public final SavedStateHandle savedStateHandle;

  public ViewModelCImpl(AppComponent singletonCImpl,
      ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
    // The handle is assigned before any provider is created, so it is already set when a provider
    // gets a reference to this component.
    this.savedStateHandle = savedStateHandleParam;
    // this is passed out while the constructor is still running. Provider fields assigned later in
    // the constructor are still null at this point, so no provider should resolve anything until
    // construction ends.
    this.catalogViewModelProvider = new SwitchingProvider(singletonCImpl, this, 0);
    this.episodesViewModelProvider = new SwitchingProvider(singletonCImpl, this, 1);
    this.episodesViewModel_Factory_ImplProvider = new SwitchingProvider(singletonCImpl, this, 2);
    this.favoritesViewModelProvider = new SwitchingProvider(singletonCImpl, this, 3);
    this.genreGridViewModelProvider = new SwitchingProvider(singletonCImpl, this, 4);
    this.mediaSessionViewModelProvider = new SwitchingProvider(singletonCImpl, this, 5);
    this.mergedMovieViewModelProvider = new SwitchingProvider(singletonCImpl, this, 6);
    this.movieDetailViewModelProvider = new SwitchingProvider(singletonCImpl, this, 7);
    this.movieDetailViewModel_Factory_ImplProvider = new SwitchingProvider(singletonCImpl, this, 8);
    this.downloadsViewModelProvider = new SwitchingProvider(singletonCImpl, this, 9);
    this.genreViewModelProvider = new SwitchingProvider(singletonCImpl, this, 10);
    this.epgGridViewModelProvider = new SwitchingProvider(singletonCImpl, this, 11);
    this.homeViewModelProvider = new SwitchingProvider(singletonCImpl, this, 12);
    this.genreBrowseViewModelProvider = new SwitchingProvider(singletonCImpl, this, 13);
    this.liveViewModelProvider = new SwitchingProvider(singletonCImpl, this, 14);
    this.mergedChannelViewModel_Factory_ImplProvider = new SwitchingProvider(singletonCImpl, this, 15);
    this.multiViewViewModelProvider = new SwitchingProvider(singletonCImpl, this, 16);
    this.playerViewModelProvider = new SwitchingProvider(singletonCImpl, this, 17);
    this.searchViewModelProvider = new SwitchingProvider(singletonCImpl, this, 18);
    this.setupViewModelProvider = new SwitchingProvider(singletonCImpl, this, 19);
    this.onboardingViewModelProvider = new SwitchingProvider(singletonCImpl, this, 20);
    this.settingsViewModelProvider = new SwitchingProvider(singletonCImpl, this, 21);
    this.updateViewModelProvider = new SwitchingProvider(singletonCImpl, this, 22);
    this.vodViewModelProvider = new SwitchingProvider(singletonCImpl, this, 23);
    // Despite its name, this provider uses index 24 and is distinct from catalogViewModelProvider
    // at index 0.
    this.catalogViewModelProvider2 = new SwitchingProvider(singletonCImpl, this, 24);
  }

  @Override
  public Map getHiltViewModelAssistedMap() {
    // Returns the static E0_2.m on every call instead of building a map. No view model here is
    // registered with assisted injection.
    return E0_2.m;
  }

  @Override
  public Map getHiltViewModelMap() {
    // 25 matches the number of entries below. When adding a view model, add a field, a new index,
    // an entry here, and the same key in ActivityCImpl.getViewModelKeys.
    b2.y_2.d(25, "expectedSize");
    b0_2 builder = new b0_2(25);
    builder.d("F2.k", catalogViewModelProvider);
    builder.d("G2.h", episodesViewModelProvider);
    // Example: key "U2.f" maps to the provider created with index 2. The key order follows the
    // field order, not the index order.
    builder.d("U2.f", episodesViewModel_Factory_ImplProvider);
    builder.d("H2.o", favoritesViewModelProvider);
    builder.d("I2.l", genreGridViewModelProvider);
    builder.d("K2.v2", mediaSessionViewModelProvider);
    builder.d("M2.H0", mergedMovieViewModelProvider);
    builder.d("N2.h", movieDetailViewModelProvider);
    builder.d("J2.E", movieDetailViewModel_Factory_ImplProvider);
    builder.d("O2.N", downloadsViewModelProvider);
    builder.d("C2.I", genreViewModelProvider);
    builder.d("P2.j", epgGridViewModelProvider);
    builder.d("E2.H4", homeViewModelProvider);
    builder.d("Q2.l", genreBrowseViewModelProvider);
    builder.d("R2.D", liveViewModelProvider);
    builder.d("D2.N", mergedChannelViewModel_Factory_ImplProvider);
    builder.d("S2.l", multiViewViewModelProvider);
    builder.d("T2.t0", playerViewModelProvider);
    builder.d("U2.l1", searchViewModelProvider);
    builder.d("V2.o0", setupViewModelProvider);
    builder.d("W2.f", onboardingViewModelProvider);
    builder.d("X2.h", settingsViewModelProvider);
    builder.d("Y2.T0", updateViewModelProvider);
    builder.d("B2.s2", vodViewModelProvider);
    builder.d("Z2.T", catalogViewModelProvider2);
    // A new map is built on each call, but it holds the same provider instances, because they are
    // fields of this component.
    return new l3.b_2(builder.a(true));
  }
}
