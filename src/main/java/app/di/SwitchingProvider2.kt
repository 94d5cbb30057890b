package app.di

import app.settings.AddonListViewModel
import app.browse.BrowseViewModel
import app.collection.CollectionViewModel
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.login.LoginViewModel
import app.multiview.MultiPlayerViewModel
import okhttp3.OkHttpClient as HttpClient
import app.player2.LivePlayer
import app.player2.PlayerEngine
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.recording.TimeshiftBuffer
import app.playlist.PlaylistRepository
import app.sync2.*
import app.sync.TraktViewModel
import app.tunnel.ConfigRepository
import app.tunnel.VpnBackend
import app.network2.XtreamApi
import data.reminder.ReminderManager
import data.reminder.ReminderRepository
import com.brivetor.app.data.local.IptvDatabase
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/**
 * Builds one view model, chosen by providerId, each time get() is called. Each dependency is
 * resolved at that call, so the view model sees whatever its providers return at that moment.
 */
class SwitchingProvider2(
    val component: AppComponent,
    val holder: ViewModelComponentImpl,
    val providerId: Int
) : Provider<Any?> {
    /**
     * Arguments are passed by position and must follow the constructor's parameter order. Several
     * branches take more than one argument of the same broad kind, so a reordering can still
     * compile while wiring the wrong object.
     */
    override fun get(): Any {
        // Valid ids are 0 to 24. Any other value throws AssertionError, with the id as its
        // message, on the first get() call.
        return when (providerId) {
            // Fully qualified because app.player2 and app.home also declare a PlayerViewModel.
            // Importing any one of them would make the others ambiguous.
            0 -> {
                app.live.PlayerViewModel(
                    component.deviceActivatorProvider.get() as DeviceActivator,
                    component.livePlayerProvider.get() as LivePlayer,
                    component.appIdentityProvider.get() as AppIdentity
                )
            }
            // Each "as" cast checks the value at construction time. A wrong-typed or null value
            // from a provider fails here rather than inside the view model.
            1 -> {
                // metadataRepository, playlistDao and channelDao come from static AppComponent
                // helpers, not provider fields. They are therefore not fetched through get().
                BrowseViewModel(
                    AppComponent.metadataRepository(component),
                    holder.savedStateHandle
                )
            }
            // provideContext yields the application context, not an activity. A view model that
            // keeps it does not hold on to a destroyed screen.
            2 -> {
                AddonListViewModel(
                    component.addonClientProvider.get() as AddonClient,
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                )
            }
            // savedStateHandle comes from holder, not component, so every branch that takes it
            // gets the handle of the view model scope that owns this provider.
            3 -> {
                throw AssertionError(providerId)
            }
            4 -> {
                throw AssertionError(providerId)
            }
            // Fully qualified because app.settings also declares a HomeViewModel.
            5 -> {
                throw AssertionError(providerId)
            }
            // Takes CustomGroupRepository. Branches 15 and 19 take CustomGroupRepository2, a
            // separate type with its own provider, and the two are not interchangeable.
            6 -> {
                throw AssertionError(providerId)
            }
            7 -> {
                LoginViewModel(
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.epgSyncManagerProvider.get() as EpgSyncManager,
                    component.seenIdTrackerProvider.get() as SeenIdTracker,
                    component.appPreferencesProvider.get() as AppPreferences,
                    component.deviceIdentityProvider.get() as DeviceIdentity
                )
            }
            8 -> {
                throw AssertionError(providerId)
            }
            9 -> {
                throw AssertionError(providerId)
            }
            10 -> {
                MultiPlayerViewModel(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    component.httpClientProvider.get() as HttpClient,
                    component.appPreferencesProvider.get() as AppPreferences,
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.libraryRepositoryProvider.get() as LibraryRepository,
                    component.epgSyncManagerProvider.get() as EpgSyncManager
                )
            }
            11 -> {
                throw AssertionError(providerId)
            }
            // Same simple name as the view models built for ids 0 and 15, hence the qualified
            // name.
            12 -> {
                throw AssertionError(providerId)
            }
            13 -> {
                app.ui.profile.ProfileViewModel(
                    component.profileRepositoryProvider.get() as ProfileRepository,
                    component.appPreferencesProvider.get() as AppPreferences
                )
            }
            14 -> {
                throw AssertionError(providerId)
            }
            // A third PlayerViewModel, from app.home, built from a different dependency set than
            // ids 0 and 12.
            15 -> {
                throw AssertionError(providerId)
            }
            16 -> {
                throw AssertionError(providerId)
            }
            17 -> {
                throw AssertionError(providerId)
            }
            // Qualified to keep it apart from app.home2.HomeViewModel, built for id 5.
            18 -> {
                throw AssertionError(providerId)
            }
            19 -> {
                throw AssertionError(providerId)
            }
            20 -> {
                CollectionViewModel(
                    AppComponent.metadataRepository(component),
                    holder.savedStateHandle
                )
            }
            21 -> {
                TraktViewModel(
                    component.traktRepositoryProvider.get() as TraktRepository,
                    component.appPreferencesProvider.get() as AppPreferences
                )
            }
            // The application context appears twice, in two separate parameter positions. Both
            // arguments are needed for the constructor call to line up.
            22 -> {
                throw AssertionError(providerId)
            }
            23 -> {
                throw AssertionError(providerId)
            }
            24 -> {
                throw AssertionError(providerId)
            }
            else -> throw AssertionError(providerId)
        }
    }
}
