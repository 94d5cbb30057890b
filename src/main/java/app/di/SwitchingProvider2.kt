/*
 * Builds view models by numeric id from a Dagger component. get switches on providerId and fetches
 * each constructor argument from AppComponent's provider fields or its static metadataRepository,
 * playlistDao and channelDao helpers. It passes the holder's SavedStateHandle, always as the last
 * argument, to the view models that take one. Every provider result is cast with as, so a provider
 * bound to an object of another type fails at runtime with ClassCastException. Ids 0 to 24 are
 * handled, and any other id throws AssertionError.
 */
package app.di

import app.settings.AddonListViewModel
import app.browse.BrowseViewModel
import app.catchup.CatchupViewModel
import app.collection.CollectionViewModel
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.groups.GroupViewModel
import app.guide.GuideViewModel
import app.playlist.LiveTvViewModel
import app.login.LoginViewModel
import app.details.MovieDetailsViewModel
import app.multiview.MultiPlayerViewModel
import okhttp3.OkHttpClient as HttpClient
import app.player.ui.SportsViewModel
import app.player2.LivePlayer
import app.player2.PlayerEngine
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.recording.TimeshiftBuffer
import app.playlist.PlaylistRepository
import app.series.SeriesViewModel
import app.sync2.*
import app.sync.TraktViewModel
import app.tunnel.ConfigRepository
import app.tunnel.VpnBackend
import app.network2.XtreamApi
import app.ui.ReminderViewModel
import app.recording.settings.RecordingViewModel
import data.reminder.ReminderManager
import data.reminder.ReminderRepository
import com.brivetor.app.data.local.IptvDatabase
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/**
 * Each instance serves the one id fixed at construction. component supplies the application-wide
 * dependencies and holder the SavedStateHandle. Whether a dependency is shared or created anew on
 * each call is decided by the provider behind it, not here.
 */
class SwitchingProvider2(
    val component: AppComponent,
    val holder: ViewModelComponentImpl,
    val providerId: Int
) : Provider<Any?> {
    /**
     * Every valid branch calls a constructor, so each call returns a new view model. Arguments are
     * evaluated in order before the constructor runs, so a provider that throws stops the build
     * with nothing constructed. Because the casts give each argument a static type, a misordered
     * list fails to compile unless two neighbouring parameters share a type.
     */
    override fun get(): Any {
        // Three PlayerViewModel classes from different packages are built for ids 0, 12 and 15, so
        // those branches name them fully qualified.
        return when (providerId) {
            // Id 0 is the only branch that reads appIdentityProvider. It resolves the device
            // activator at construction, unlike id 12, which gets it lazily.
            0 -> {
                app.live.PlayerViewModel(
                    component.deviceActivatorProvider.get() as DeviceActivator,
                    component.livePlayerProvider.get() as LivePlayer,
                    component.appIdentityProvider.get() as AppIdentity
                )
            }
            // Id 1 needs only the metadata repository and saved state, the same pair id 20 takes.
            // The repository comes from a static AppComponent helper rather than a provider field.
            1 -> {
                BrowseViewModel(
                    AppComponent.metadataRepository(component),
                    holder.savedStateHandle
                )
            }
            // Id 2 takes no SavedStateHandle. Its Context comes from the Hilt application context
            // module rather than a provider.
            2 -> {
                AddonListViewModel(
                    component.addonClientProvider.get() as AddonClient,
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                )
            }
            // Id 3 combines playlist and EPG sources with preferences, the application context and
            // saved state.
            3 -> {
                CatchupViewModel(
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.epgSyncManagerProvider.get() as EpgSyncManager,
                    component.appPreferencesProvider.get() as AppPreferences,
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    holder.savedStateHandle
                )
            }
            // Id 4 is built from three repositories only, with no Context or SavedStateHandle
            // argument.
            4 -> {
                app.ui.screen.LibraryViewModel(
                    component.libraryRepositoryProvider.get() as LibraryRepository,
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.profileRepositoryProvider.get() as ProfileRepository
                )
            }
            // Fully qualified because app.settings also declares a HomeViewModel.
            5 -> {
                // Id 5 passes 25 arguments, including the app-wide CoroutineScope from
                // appScopeProvider and both the reminder manager and the recording scheduler.
                app.home2.HomeViewModel(
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.epgSyncManagerProvider.get() as EpgSyncManager,
                    AppComponent.metadataRepository(component),
                    component.catalogRepositoryProvider.get() as CatalogRepository,
                    component.addonClientProvider.get() as AddonClient,
                    component.homeCatalogRepositoryProvider.get() as HomeCatalogRepository,
                    component.omdbRatingsRepositoryProvider.get() as OmdbRatingsRepository,
                    component.mdbListRepositoryProvider.get() as MdbListRepository,
                    component.ratingsRepositoryProvider.get() as RatingsRepository,
                    component.updateManagerProvider.get() as UpdateManager,
                    component.watchProgressSyncRepositoryProvider.get() as WatchProgressSyncRepository,
                    component.libraryRepositoryProvider.get() as LibraryRepository,
                    component.traktRepositoryProvider.get() as TraktRepository,
                    component.profileRepositoryProvider.get() as ProfileRepository,
                    component.devicePairingRepositoryProvider.get() as DevicePairingRepository,
                    component.sessionRegistryProvider.get() as SessionRegistry,
                    component.appScopeProvider.get() as CoroutineScope,
                    component.seenIdTrackerProvider.get() as SeenIdTracker,
                    component.appPreferencesProvider.get() as AppPreferences,
                    component.recordClientProvider.get() as RecordClient,
                    component.recordingSchedulerProvider.get() as RecordingScheduler,
                    component.sportsMatcherProvider.get() as SportsMatcher,
                    component.reminderManagerProvider.get() as ReminderManager,
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    holder.savedStateHandle
                )
            }
            // Takes CustomGroupRepository. Branches 15 and 19 take CustomGroupSyncRepository, a
            // separate type with its own provider, and the two are not interchangeable.
            6 -> {
                // Both DAOs come from the static AppComponent helpers, not from provider fields,
                // and the live player provider is shared with ids 0, 12, 19 and 22.
                LiveTvViewModel(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    component.livePlayerProvider.get() as LivePlayer,
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.epgSyncManagerProvider.get() as EpgSyncManager,
                    component.libraryRepositoryProvider.get() as LibraryRepository,
                    component.appPreferencesProvider.get() as AppPreferences,
                    AppComponent.playlistDao(component),
                    AppComponent.channelDao(component),
                    component.customGroupRepositoryProvider.get() as CustomGroupRepository,
                    component.recordingSchedulerProvider.get() as RecordingScheduler,
                    holder.savedStateHandle
                )
            }
            // Id 7 is the only branch that reads deviceIdentityProvider. The seen-id tracker it
            // takes is also passed to ids 5 and 11.
            7 -> {
                LoginViewModel(
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.epgSyncManagerProvider.get() as EpgSyncManager,
                    component.seenIdTrackerProvider.get() as SeenIdTracker,
                    component.appPreferencesProvider.get() as AppPreferences,
                    component.deviceIdentityProvider.get() as DeviceIdentity
                )
            }
            // Id 8 is the only user of groupPrefRepositoryProvider. It pairs group preferences
            // with CustomGroupRepository and playlists.
            8 -> {
                GroupViewModel(
                    component.groupPrefRepositoryProvider.get() as GroupPrefRepository,
                    component.customGroupRepositoryProvider.get() as CustomGroupRepository,
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    holder.savedStateHandle
                )
            }
            // Id 9 pulls three separate ratings sources: OMDb, MDBList and the general ratings
            // repository. It also takes the record client, recording scheduler and addon client.
            9 -> {
                MovieDetailsViewModel(
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    AppComponent.metadataRepository(component),
                    component.omdbRatingsRepositoryProvider.get() as OmdbRatingsRepository,
                    component.catalogRepositoryProvider.get() as CatalogRepository,
                    component.ratingsRepositoryProvider.get() as RatingsRepository,
                    component.mdbListRepositoryProvider.get() as MdbListRepository,
                    component.recordClientProvider.get() as RecordClient,
                    component.libraryRepositoryProvider.get() as LibraryRepository,
                    component.appPreferencesProvider.get() as AppPreferences,
                    component.recordingSchedulerProvider.get() as RecordingScheduler,
                    component.addonClientProvider.get() as AddonClient,
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    holder.savedStateHandle
                )
            }
            // Id 10 and id 12 are the only branches that take the OkHttp client directly. This one
            // has no saved state.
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
            // Id 11 returns an app.onboarding.Reloadable. It is built from pairing, playlist, EPG,
            // seen-id tracker and preferences, plus saved state.
            11 -> {
                app.onboarding.Reloadable(
                    component.devicePairingRepositoryProvider.get() as DevicePairingRepository,
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.epgSyncManagerProvider.get() as EpgSyncManager,
                    component.seenIdTrackerProvider.get() as SeenIdTracker,
                    component.appPreferencesProvider.get() as AppPreferences,
                    holder.savedStateHandle
                )
            }
            // Id 12 passes 26 arguments, the longest list here. The device activator is wrapped in
            // DoubleCheck.lazy, so it is resolved only when first requested and then reused by
            // that Lazy. Ids 0 and 18 resolve it eagerly instead.
            12 -> {
                app.player2.PlayerViewModel(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    component.httpClientProvider.get() as HttpClient,
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.epgSyncManagerProvider.get() as EpgSyncManager,
                    AppComponent.metadataRepository(component),
                    component.tvmazeShowResolverProvider.get() as TvmazeShowResolver,
                    component.subtitleRepositoryProvider.get() as SubtitleRepository,
                    component.trackRepositoryProvider.get() as TrackRepository,
                    component.appPreferencesProvider.get() as AppPreferences,
                    DoubleCheck.lazy(component.deviceActivatorProvider),
                    component.livePlayerProvider.get() as LivePlayer,
                    component.sessionRegistryProvider.get() as SessionRegistry,
                    component.diagnosticsReporterProvider.get() as DiagnosticsReporter,
                    component.watchProgressSyncRepositoryProvider.get() as WatchProgressSyncRepository,
                    component.traktRepositoryProvider.get() as TraktRepository,
                    component.libraryRepositoryProvider.get() as LibraryRepository,
                    component.introDbRepositoryProvider.get() as IntroDbRepository,
                    component.addonClientProvider.get() as AddonClient,
                    component.playerEngineProvider.get() as PlayerEngine,
                    component.customGroupRepositoryProvider.get() as CustomGroupRepository,
                    component.recordingSchedulerProvider.get() as RecordingScheduler,
                    component.timeshiftBufferProvider.get() as TimeshiftBuffer,
                    component.reminderRepositoryProvider.get() as ReminderRepository,
                    component.appScopeProvider.get() as CoroutineScope,
                    component.smbRecordingStorageProvider.get() as SmbRecordingStorage,
                    holder.savedStateHandle
                )
            }
            // Id 13 takes only the profile repository and preferences.
            13 -> {
                app.ui.profile.ProfileViewModel(
                    component.profileRepositoryProvider.get() as ProfileRepository,
                    component.appPreferencesProvider.get() as AppPreferences
                )
            }
            // Id 14 is the only branch taking both RecordingStorage and SmbRecordingStorage. Id 18
            // takes just the first, and id 12 just the second.
            14 -> {
                RecordingViewModel(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    component.recordingSchedulerProvider.get() as RecordingScheduler,
                    component.reminderRepositoryProvider.get() as ReminderRepository,
                    component.recordingStorageProvider.get() as RecordingStorage,
                    component.smbRecordingStorageProvider.get() as SmbRecordingStorage,
                    component.appPreferencesProvider.get() as AppPreferences
                )
            }
            // Id 15 takes CustomGroupSyncRepository, as id 19 does, and both the VPN backend and
            // VPN config repository, as id 18 does. It has no Context or saved state.
            15 -> {
                app.home.PlayerViewModel(
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.appPreferencesProvider.get() as AppPreferences,
                    component.devicePairingRepositoryProvider.get() as DevicePairingRepository,
                    component.providerAlertManagerProvider.get() as ProviderAlertManager,
                    component.diagnosticsReporterProvider.get() as DiagnosticsReporter,
                    component.appDependenciesProvider.get() as AppDependencies,
                    component.customGroupSyncRepositoryProvider.get() as CustomGroupSyncRepository,
                    component.devicePairingManagerProvider.get() as DevicePairingManager,
                    component.vpnBackendProvider.get() as VpnBackend,
                    component.vpnConfigRepositoryProvider.get() as VpnConfigRepository,
                    component.epgSyncManagerProvider.get() as EpgSyncManager
                )
            }
            // Id 16 takes playlist, metadata, preferences and EPG, plus saved state.
            16 -> {
                app.playlist2.PlaylistViewModel(
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    AppComponent.metadataRepository(component),
                    component.appPreferencesProvider.get() as AppPreferences,
                    component.epgSyncManagerProvider.get() as EpgSyncManager,
                    holder.savedStateHandle
                )
            }
            // Id 17 shares the TVmaze resolver with id 12. It adds watch-progress sync to the
            // ratings, record and recording inputs it has in common with id 9.
            17 -> {
                SeriesViewModel(
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    AppComponent.metadataRepository(component),
                    component.omdbRatingsRepositoryProvider.get() as OmdbRatingsRepository,
                    component.tvmazeShowResolverProvider.get() as TvmazeShowResolver,
                    component.mdbListRepositoryProvider.get() as MdbListRepository,
                    component.recordClientProvider.get() as RecordClient,
                    component.libraryRepositoryProvider.get() as LibraryRepository,
                    component.watchProgressSyncRepositoryProvider.get() as WatchProgressSyncRepository,
                    component.addonClientProvider.get() as AddonClient,
                    component.recordingSchedulerProvider.get() as RecordingScheduler,
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    holder.savedStateHandle
                )
            }
            // Qualified to keep it apart from app.home2.HomeViewModel, built for id 5.
            18 -> {
                // Id 18 is the only branch using xtreamApiProvider and the app.tunnel
                // ConfigRepository. That repository has its own provider, separate from
                // vpnConfigRepositoryProvider, which is passed two arguments later.
                app.settings.HomeViewModel(
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.watchProgressSyncRepositoryProvider.get() as WatchProgressSyncRepository,
                    component.xtreamApiProvider.get() as XtreamApi,
                    component.epgSyncManagerProvider.get() as EpgSyncManager,
                    AppComponent.channelDao(component),
                    component.updateManagerProvider.get() as UpdateManager,
                    component.diagnosticsReporterProvider.get() as DiagnosticsReporter,
                    component.deviceActivatorProvider.get() as DeviceActivator,
                    component.appPreferencesProvider.get() as AppPreferences,
                    component.sportsMatcherProvider.get() as SportsMatcher,
                    component.homeCatalogRepositoryProvider.get() as HomeCatalogRepository,
                    component.profileRepositoryProvider.get() as ProfileRepository,
                    component.traktRepositoryProvider.get() as TraktRepository,
                    AppComponent.metadataRepository(component),
                    component.vpnBackendProvider.get() as VpnBackend,
                    component.configRepositoryProvider.get() as ConfigRepository,
                    component.recordingStorageProvider.get() as RecordingStorage,
                    component.vpnConfigRepositoryProvider.get() as VpnConfigRepository,
                    component.appScopeProvider.get() as CoroutineScope,
                    holder.savedStateHandle
                )
            }
            // Id 19 gets the playlist DAO straight from the database instead of through
            // AppComponent.playlistDao. The channel DAO still comes from the helper.
            19 -> {
                SportsViewModel(
                    component.sportsMatcherProvider.get() as SportsMatcher,
                    component.livePlayerProvider.get() as LivePlayer,
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.appPreferencesProvider.get() as AppPreferences,
                    component.recordingSchedulerProvider.get() as RecordingScheduler,
                    AppComponent.channelDao(component),
                    (component.databaseProvider.get() as IptvDatabase).playlistDao().also {
                        // Dagger's checkNotNullFromProvides throws if playlistDao returned null,
                        // so null never reaches the constructor. Through also, the same DAO is
                        // passed on unchanged.
                        Preconditions.checkNotNullFromProvides(it)
                    },
                    component.reminderRepositoryProvider.get() as ReminderRepository,
                    component.customGroupSyncRepositoryProvider.get() as CustomGroupSyncRepository,
                    component.reminderManagerProvider.get() as ReminderManager,
                    holder.savedStateHandle
                )
            }
            // Id 20 takes the same two inputs as id 1: the metadata repository and saved state.
            20 -> {
                CollectionViewModel(
                    AppComponent.metadataRepository(component),
                    holder.savedStateHandle
                )
            }
            // Id 21 takes only the Trakt repository and preferences, with no saved state.
            21 -> {
                TraktViewModel(
                    component.traktRepositoryProvider.get() as TraktRepository,
                    component.appPreferencesProvider.get() as AppPreferences
                )
            }
            // Id 22 receives the application context in two positions, third and twelfth, each
            // from its own provideContext call on the same module.
            22 -> {
                GuideViewModel(
                    component.recordingSchedulerProvider.get() as RecordingScheduler,
                    component.reminderRepositoryProvider.get() as ReminderRepository,
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    component.epgSyncManagerProvider.get() as EpgSyncManager,
                    component.appPreferencesProvider.get() as AppPreferences,
                    component.livePlayerProvider.get() as LivePlayer,
                    component.libraryRepositoryProvider.get() as LibraryRepository,
                    AppComponent.playlistDao(component),
                    AppComponent.channelDao(component),
                    component.customGroupRepositoryProvider.get() as CustomGroupRepository,
                    ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule),
                    holder.savedStateHandle
                )
            }
            // Id 23 takes the reminder repository and the recording scheduler, with no Context or
            // saved state.
            23 -> {
                ReminderViewModel(
                    component.reminderRepositoryProvider.get() as ReminderRepository,
                    component.recordingSchedulerProvider.get() as RecordingScheduler
                )
            }
            // Id 24 is the highest valid id. Any providerId above it, or below 0, reaches the else
            // branch and throws AssertionError carrying the id.
            24 -> {
                app.detail.ContentDetailViewModel(
                    component.playlistRepositoryProvider.get() as PlaylistRepository,
                    AppComponent.metadataRepository(component),
                    component.omdbRatingsRepositoryProvider.get() as OmdbRatingsRepository,
                    component.mdbListRepositoryProvider.get() as MdbListRepository,
                    component.appPreferencesProvider.get() as AppPreferences,
                    component.watchProgressSyncRepositoryProvider.get() as WatchProgressSyncRepository,
                    component.libraryRepositoryProvider.get() as LibraryRepository,
                    component.traktRepositoryProvider.get() as TraktRepository,
                    holder.savedStateHandle
                )
            }
            else -> throw AssertionError(providerId)
        }
    }
}
