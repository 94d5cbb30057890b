/*
 * Listener that fills MainActivity's injected fields once its context is available. It reads the
 * activity's component and reaches the app component through ActivityComponentImpl.singletonCImpl.
 * It then takes the preferences and the profile repository from their providers.
 */
package app.di;

import android.content.Context;
import androidx.activity.contextaware.OnContextAvailableListener;
import app.core.AppPreferences;
import app.sync2.ProfileRepository;
import com.brivetor.app.MainActivity;

import dagger.hilt.internal.UnsafeCasts;

public final class MainActivityInjector implements OnContextAvailableListener {
    public final MainActivity mainActivity;

    public MainActivityInjector(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        MainActivity mainActivity = this.mainActivity;
        // Inject only once per activity instance
        if (!mainActivity.injected) {
            // The flag is set before the providers run, so if one of them throws, a later callback
            // will not try again.
            mainActivity.injected = true;
            ActivityComponentEntryPoint entryPoint = (ActivityComponentEntryPoint) mainActivity.generatedComponent();
            MainActivity target = (MainActivity) UnsafeCasts.unsafeCast(mainActivity);
            AppComponent appComponent = ((ActivityComponentImpl) entryPoint).singletonCImpl;
            target.appPreferences = (AppPreferences) appComponent.appPreferencesProvider.get();
            target.profileRepository = (ProfileRepository) appComponent.profileRepositoryProvider.get();
        }
    }
}
