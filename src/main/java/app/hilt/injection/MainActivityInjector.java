/*
 * Fills MainActivity's injected fields the first time a context becomes available. It reads the
 * activity's generated component, follows it to the app-wide component, and takes both values from
 * app-level providers.
 */
package app.hilt.injection;

import com.brivetor.app.MainActivity;

import app.catalog.FocusController;
import app.prefs.AppPreferences;

import dagger.hilt.internal.UnsafeCasts;

public final class MainActivityInjector implements e.a_2 {
  public final MainActivity activity;

  public MainActivityInjector(MainActivity activity) {
    this.activity = activity;
  }

  // Injects the activity's fields once, the first time a context is available.
  @Override
  public void a(c.k_2 context) {
    MainActivity mainActivity = this.activity;
    // The flag is set before the lookups, so later calls and any re-entrant call made during
    // injection return immediately.
    if (!mainActivity.injected) {
      mainActivity.injected = true;
      // Casts assume generatedComponent returns an ActivityCImpl; any other type throws
      // ClassCastException.
      ActivityGeneratedComponent component = (ActivityGeneratedComponent) mainActivity.generatedComponent();
      MainActivity target = (MainActivity) UnsafeCasts.unsafeCast(mainActivity);
      AppComponent singletonCImpl = ((ActivityCImpl) component).singletonCImpl;
      // Both values come from app-wide providers, not from the activity component itself.
      target.appPreferences = (AppPreferences) singletonCImpl.appPreferencesProvider.get();
      target.focusController = (FocusController) singletonCImpl.focusControllerProvider.get();
    }
  }
}
