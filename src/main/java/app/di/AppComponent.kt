/*
 * Holds every app-wide binding of the dependency graph and hands out DAOs, the metadata repository
 * and the child component builders. Each numbered field is a lazy provider that builds once:
 * singleton(id) wraps a SwitchingProvider given this component and the id. Through DoubleCheck,
 * the first get() builds the object and every later get() returns that same object. Alias fields
 * reuse another field's provider, so both names yield one instance. The DAO accessors, injectors
 * and builders all read these providers, so nothing is built until some caller first asks for it.
 */
package app.di

import android.app.Service
import app.player2.LivePlayer
import app.recording.RecordingScheduler
import app.sync2.CustomGroupSyncRepository
import app.sync2.DevicePairingRepository
import app.sync2.PlaylistSyncManager
import app.sync2.TmdbRepository
import app.tunnel.TunnelManager
import com.brivetor.app.IPTVApplication
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import javax.inject.Provider

/**
 * The singleton component, written by hand as Hilt's processor would generate it. Each binding of
 * [SwitchingProvider] is held once, behind [DoubleCheck], in a field named as its callers read it;
 * names that the view models use for a binding of another name point at the same provider.
 */
@Suppress("UNCHECKED_CAST")
class AppComponent(
    @JvmField val applicationContextModule: ApplicationContextModule,
) : SingletonComponentBase() {
    /**
     * DoubleCheck guards the first build, so concurrent get() calls still produce one instance.
     * Each call makes a separate wrapper, so two fields of the same type with different ids each
     * build and keep their own instance.
     */
    private fun <T> singleton(id: Int): Provider<T> = DoubleCheck.provider(SwitchingProvider<T>(this, id))

    /**
     * Ids run from 0 to 87 with none repeated. Creating a wrapper builds nothing, so declaration
     * order does not limit which binding may need which: every field is set before any get() can
     * run after the constructor.
     */
    @JvmField val diagnosticsReporterProvider = singleton<app.sync2.DiagnosticsReporter>(0)
    @JvmField val appPreferencesProvider = singleton<app.core.AppPreferences>(1)
    @JvmField val deviceIdentityProvider = singleton<app.core.DeviceIdentity>(2)
    /**
     * This is the first of four OkHttpClient bindings (ids 3, 17, 26 and 38). Each one builds and
     * keeps its own client, so holding one of them never yields the instance of another.
     */
    @JvmField val okHttpClientProvider = singleton<okhttp3.OkHttpClient>(3)
    @JvmField val hostRotationProvider = singleton<repository.HostRotation>(4)
    @JvmField val moshiProvider = singleton<com.squareup.moshi.Moshi>(5)
    @JvmField val syncLoggerProvider = singleton<repository.SyncLogger>(6)
    @JvmField val appScopeProvider = singleton<kotlinx.coroutines.CoroutineScope>(7)
    @JvmField val databaseProvider = singleton<com.brivetor.app.data.local.IptvDatabase>(8)
    @JvmField val recordingSchedulerProvider = singleton<RecordingScheduler>(9)
    @JvmField val recordingStorageProvider = singleton<app.recording.RecordingStorage>(10)
    @JvmField val smbRecordingStorageProvider = singleton<app.recording.SmbRecordingStorage>(11)
    @JvmField val connectionGateProvider = singleton<app.sync2.SessionRegistry>(12)
    @JvmField val recordingAlarmSchedulerProvider = singleton<recording.RecordingAlarmScheduler>(13)
    @JvmField val profileRepositoryProvider = singleton<app.sync2.ProfileRepository>(14)
    @JvmField val tmdbApiProvider = singleton<app.network2.TmdbApi>(15)
    @JvmField val tmdbRetrofitProvider = singleton<retrofit2.Retrofit>(16)
    @JvmField val metadataClientProvider = singleton<okhttp3.OkHttpClient>(17)
    @JvmField val recordingManagerProvider = singleton<app.recording.RecordingManager>(18)
    @JvmField val deviceActivatorProvider = singleton<app.sync2.DeviceActivator>(19)
    @JvmField val backendApiProvider = singleton<app.network2.DeviceApi>(20)
    @JvmField val backendRetrofitProvider = singleton<retrofit2.Retrofit>(21)
    @JvmField val deviceProofInterceptorProvider = singleton<app.core.DeviceProofInterceptor>(22)
    @JvmField val appIdentityProvider = singleton<app.core.AppIdentity>(23)
    @JvmField val licenceGuardProvider = singleton<app.sync2.LicenceGate>(24)
    @JvmField val livePlayerProvider = singleton<LivePlayer>(25)
    @JvmField val streamClientProvider = singleton<okhttp3.OkHttpClient>(26)
    @JvmField val timeshiftBufferProvider = singleton<app.recording.TimeshiftBuffer>(27)
    @JvmField val playerEngineProvider = singleton<app.player2.MpvEngine>(28)
    @JvmField val playlistSyncProvider = singleton<PlaylistSyncManager>(29)
    @JvmField val xtreamApiProvider = singleton<app.network2.XtreamApi>(30)
    @JvmField val xtreamRetrofitProvider = singleton<retrofit2.Retrofit>(31)
    @JvmField internal val providerAlertManagerProvider = singleton<app.sync2.ProviderAlertManager>(32)
    @JvmField val stalkerApiProvider = singleton<app.network2.StalkerApi>(33)
    @JvmField val addonClientProvider = singleton<app.sync2.AddonClient>(34)
    @JvmField val epgSyncManagerProvider = singleton<app.sync2.EpgSyncManager>(35)
    @JvmField val fileDownloadApiProvider = singleton<app.network2.FileDownloadApi>(36)
    @JvmField val fileDownloadRetrofitProvider = singleton<retrofit2.Retrofit>(37)
    @JvmField val downloadClientProvider = singleton<okhttp3.OkHttpClient>(38)
    @JvmField val libraryRepositoryProvider = singleton<app.sync2.LibraryRepository>(39)
    @JvmField val remoteSyncGatewayProvider = singleton<DevicePairingRepository>(40)
    @JvmField val environmentReportProvider = singleton<app.core.EnvironmentReport>(41)
    @JvmField val catalogRepositoryProvider = singleton<app.sync2.CatalogRepository>(42)
    @JvmField val cinemetaApiProvider = singleton<app.network2.CinemetaApi>(43)
    @JvmField val cinemetaRetrofitProvider = singleton<retrofit2.Retrofit>(44)
    @JvmField val homeCatalogRepositoryProvider = singleton<app.sync2.HomeCatalogRepository>(45)
    @JvmField val traktRepositoryProvider = singleton<app.sync2.TraktRepository>(46)
    @JvmField val traktApiProvider = singleton<app.network2.TraktApi>(47)
    @JvmField val omdbRatingsRepositoryProvider = singleton<app.sync2.OmdbRatingsRepository>(48)
    @JvmField val omdbApiProvider = singleton<app.network2.OmdbApi>(49)
    @JvmField val omdbRetrofitProvider = singleton<retrofit2.Retrofit>(50)
    @JvmField val mdbListRepositoryProvider = singleton<app.sync2.MdbListRepository>(51)
    @JvmField val mdbListApiProvider = singleton<app.network2.MdbListApi>(52)
    @JvmField val mdbListRetrofitProvider = singleton<retrofit2.Retrofit>(53)
    @JvmField val ratingsRepositoryProvider = singleton<app.sync2.RatingsRepository>(54)
    @JvmField val updateManagerProvider = singleton<app.sync2.UpdateManager>(55)
    @JvmField val updateApiProvider = singleton<app.network2.UpdateApi>(56)
    @JvmField val watchProgressSyncRepositoryProvider = singleton<app.sync2.WatchProgressSyncRepository>(57)
    @JvmField val seenIdTrackerProvider = singleton<app.sync2.SeenIdTracker>(58)
    @JvmField val recordClientProvider = singleton<app.sync2.RecordClient>(59)
    @JvmField val sportsMatcherProvider = singleton<app.sync2.SportsMatcher>(60)
    @JvmField val sportsApiProvider = singleton<app.network2.SportsApi>(61)
    @JvmField val sportsRetrofitProvider = singleton<retrofit2.Retrofit>(62)
    @JvmField val reminderRepositoryProvider = singleton<data.reminder.ReminderRepository>(63)
    @JvmField val reminderStoreProvider = singleton<reminder.ReminderStore>(64)
    @JvmField val customGroupRepositoryProvider = singleton<app.sync2.CustomGroupRepository>(65)
    @JvmField val groupPrefRepositoryProvider = singleton<app.sync2.GroupPrefRepository>(66)
    @JvmField val tvmazeShowResolverProvider = singleton<app.sync2.TvmazeShowResolver>(67)
    @JvmField val tvmazeApiProvider = singleton<app.network2.TvmazeApi>(68)
    @JvmField val tvmazeRetrofitProvider = singleton<retrofit2.Retrofit>(69)
    @JvmField val subtitleRepositoryProvider = singleton<app.sync2.SubtitleRepository>(70)
    @JvmField val subtitleListApiProvider = singleton<app.network2.SubtitleListApi>(71)
    @JvmField val subtitleListRetrofitProvider = singleton<retrofit2.Retrofit>(72)
    @JvmField val trackRepositoryProvider = singleton<app.sync2.TrackRepository>(73)
    @JvmField val subSourceApiProvider = singleton<app.network2.SubSourceApi>(74)
    @JvmField val subSourceRetrofitProvider = singleton<retrofit2.Retrofit>(75)
    @JvmField val introDbRepositoryProvider = singleton<app.sync2.IntroDbRepository>(76)
    @JvmField val introDbApiProvider = singleton<app.network2.IntroDbApi>(77)
    @JvmField val introDbRetrofitProvider = singleton<retrofit2.Retrofit>(78)
    @JvmField val appDependenciesProvider = singleton<app.sync2.AppDependencies>(79)
    @JvmField val customGroupSyncRepositoryProvider = singleton<CustomGroupSyncRepository>(80)
    @JvmField val devicePairingManagerProvider = singleton<app.sync2.DevicePairingManager>(81)
    @JvmField val vpnBackendProvider = singleton<app.tunnel.VpnManager>(82)
    @JvmField internal val tunnelManagerProvider = singleton<TunnelManager>(83)
    @JvmField val openVpnControllerProvider = singleton<app.tunnel.OpenVpnController>(84)
    @JvmField val vpnConfigRepositoryProvider = singleton<app.sync2.VpnConfigRepository>(85)
    @JvmField val configRepositoryProvider = singleton<app.tunnel.ConfigRepository>(86)
    @JvmField val hlsDownloaderProvider = singleton<app.recording.HlsDownloader>(87)

    // The view models and older callers read some bindings under another name.
    @JvmField val playlistRepositoryProvider: Provider<*> = playlistSyncProvider
    /**
     * These aliases reuse providers declared above, so asking through either name returns one
     * shared instance. The alias lines must stay below the fields they read.
     */
    @JvmField val channelRepositoryProvider = playlistSyncProvider
    @JvmField val devicePairingRepositoryProvider = remoteSyncGatewayProvider
    @JvmField val sessionRegistryProvider = connectionGateProvider
    /**
     * The aliases typed Provider<*> drop the element type, so their readers have to cast what
     * get() returns.
     */
    @JvmField val httpClientProvider: Provider<*> = okHttpClientProvider
    @JvmField val reminderManagerProvider: Provider<*> = reminderStoreProvider

    /**
     * Each DAO comes from the database built once by databaseProvider, so all DAOs share that
     * instance. checkNotNullFromProvides throws a NullPointerException if the database hands back
     * null.
     */
    fun recordingDao() = Preconditions.checkNotNullFromProvides(databaseProvider.get().recordingDao())

    fun channelDao() = Preconditions.checkNotNullFromProvides(databaseProvider.get().channelDao())

    /**
     * Builds a new DAO on every call over the held database cast to IptvDatabase_Impl. The cast
     * throws a ClassCastException if the database binding yields any other subclass.
     */
    fun epgChannelDao() = app.data.query.EpgChannelDao_Impl(databaseProvider.get() as com.brivetor.app.data.local.IptvDatabase_Impl)

    fun epgSourceDao() = app.data.query.EpgChannelDao_Impl(databaseProvider.get() as com.brivetor.app.data.local.IptvDatabase_Impl)

    fun customGroupDao() = Preconditions.checkNotNullFromProvides(databaseProvider.get().customGroupDao())

    fun playlistDao() = Preconditions.checkNotNullFromProvides(databaseProvider.get().playlistDao())

    /** The metadata repository is unscoped: each call builds one over the held TMDB API. */
    fun metadataLookup() = TmdbRepository(tmdbApiProvider.get(), appPreferencesProvider.get())

    /** Fills the application's injected field. */
    override fun injectIPTVApplication(application: IPTVApplication) {
        // The first injection builds the recording scheduler; later get() calls return that same
        // instance.
        application.recordings = recordingSchedulerProvider.get()
    }

    /** Fills the recording receivers' injected fields. */
    override fun injectRecordingAlarmReceiver(receiver: com.brivetor.app.data.recording.RecordingAlarmReceiver) {
        // Both recording receivers get the same alarm scheduler instance, built on first use.
        receiver.scheduler = recordingAlarmSchedulerProvider.get()
    }

    override fun injectRecordingBootReceiver(receiver: com.brivetor.app.data.recording.RecordingBootReceiver) {
        receiver.scheduler = recordingAlarmSchedulerProvider.get()
    }

    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    /**
     * Every call returns a new builder. The holder passed in is not kept, and each build makes a
     * retained component whose only parent is this component, so all such components share its
     * singletons.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = object : ActivityRetainedComponentBuilder {
        override fun savedStateHandleHolder(holder: SavedStateHandleHolder): ActivityRetainedComponentBuilder = this

        override fun build() = ActivityRetainedComponentImpl(this@AppComponent)
    }

    /**
     * The service passed in is not kept; each build makes a new service component over this
     * singleton component.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilder = object : ServiceComponentBuilder {
        override fun service(service: Service): ServiceComponentBuilder = this

        override fun build() = ServiceComponentImpl(this@AppComponent)
    }

    /**
     * The static forms only forward to the instance methods. So metadataRepository still builds a
     * new TmdbRepository per call, while channelDao and playlistDao still go through the database
     * built once.
     */
    companion object {
        @JvmStatic
        fun metadataRepository(component: AppComponent) = component.metadataLookup()

        @JvmStatic
        fun channelDao(component: AppComponent) = component.channelDao()

        @JvmStatic
        fun playlistDao(component: AppComponent) = component.playlistDao()
    }
}
