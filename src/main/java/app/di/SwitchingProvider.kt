/*
 * Builds the app's dependency graph one binding at a time: `get()` picks a branch by `switchId`,
 * and that branch constructs one object. The objects include preferences, identity, HTTP clients,
 * the JSON parser, the Room database, Retrofit instances with their API proxies, repositories,
 * sync managers, and the recording, player and tunnel classes. Each branch pulls its inputs from
 * the component's other providers or DAO accessors, so building one object can start building its
 * whole chain of dependencies. Nothing is cached here, and each `get()` constructs a fresh object.
 * Whether an instance is shared depends on how the component wraps this provider.
 */
package app.di

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.network2.DeviceApi as BackendApi
import app.network2.CinemetaApi
import app.network2.FileDownloadApi
import api.HttpSourceClient
import app.network2.IntroDbApi
import app.network2.MdbListApi
import app.network2.OmdbApi
import app.network2.SportsApi
import app.network2.StalkerApi
import app.network2.SubSourceApi
import app.network2.SubtitleListApi
import app.network2.TmdbApi
import app.network2.TraktApi
import app.network2.TvmazeApi
import app.network2.UpdateApi
import app.network2.XtreamApi
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.remote.LenientIntAdapter
import com.brivetor.app.data.remote.LenientStringAdapter
import com.brivetor.app.data.remote.dto.XtreamEpisodeInfoDto
import com.brivetor.app.data.remote.dto.XtreamSeriesInfoDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import app.core.AppIdentity
import app.core.AppPreferences
import app.core.DeviceIdentity
import app.core.DeviceProofInterceptor
import app.core.EnvironmentReport
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import database.DatabaseCallback
import database.Migrations
import epg.EpgParser
import http.ClientInterceptor
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import monitor.TrafficInterceptor
import network.BackendConfig
import network.DtoAdapterFactory
import network.HeadersInterceptor
import network.LenientAdapterFactory
import network.StreamInterceptor
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Protocol
import app.player2.LivePlayer
import app.player2.MpvEngine
import app.recording.HlsDownloader
import recording.RecordingAlarmScheduler
import app.recording.RecordingManager
import app.recording.RecordingScheduler
import app.recording.RecordingStorage
import app.recording.SmbRecordingStorage
import app.recording.TimeshiftBuffer
import data.reminder.ReminderRepository
import reminder.ReminderStore
import app.sync2.AddonClient
import app.sync2.AppDependencies
import app.sync2.CatalogRepository
import app.sync2.SessionRegistry as ConnectionGate
import app.sync2.CustomGroupRepository
import app.sync2.CustomGroupSyncRepository
import app.sync2.DeviceActivator
import app.sync2.DevicePairingManager
import app.sync2.DiagnosticsReporter
import app.sync2.EpgSyncManager
import app.sync2.GroupPrefRepository
import app.sync2.HomeCatalogRepository
import repository.HostRotation
import app.sync2.IntroDbRepository
import app.sync2.LibraryRepository
import app.sync2.LicenceGate as LicenceGuard
import app.sync2.MdbListRepository
import app.sync2.OmdbRatingsRepository
import repository.ParamInterceptor
import app.sync2.PlaylistSyncManager
import app.sync2.ProfileRepository
import app.sync2.ProviderAlertManager
import app.sync2.RatingsRepository
import app.sync2.RecordClient
import app.sync2.DevicePairingRepository as RemoteSyncGateway
import app.sync2.SeenIdTracker
import app.sync2.SportsMatcher
import app.sync2.SubtitleRepository
import repository.SyncLogger
import app.sync2.TrackRepository
import app.sync2.TraktRepository
import app.sync2.TvmazeShowResolver
import app.sync2.UpdateManager
import app.sync2.VpnConfigRepository
import app.sync2.WatchProgressSyncRepository
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import support.OpenHelperFactory
import support.SourceFetcher
import app.tunnel.ConfigRepository
import app.tunnel.OpenVpnController
import app.tunnel.TunnelManager
import app.tunnel.VpnManager

/** Builds the binding selected by [switchId] from the dependencies held by [component]. */
class SwitchingProvider<T>(
    val component: AppComponent,
    val switchId: Int,
) : Provider<T> {

    /**
     * Dispatches on `switchId` and returns the object that branch builds. No field of this class
     * changes, so repeated calls with the same id repeat the same construction steps, including
     * every provider lookup inside the branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
        // The result is cast to `T` without a runtime check because `T` is erased. A caller
        // expecting the wrong type gets a `ClassCastException` where it first uses the value, not
        // inside this method.
        return when (switchId) {
            // Takes the application `Context` from the component's context module. It then
            // resolves the six other inputs through their providers, so any sharing of
            // `AppPreferences`, the `OkHttpClient` or the scope is decided by those providers.
            0 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val appPreferences = component.appPreferencesProvider.get()
                val deviceIdentity = component.deviceIdentityProvider.get()
                val okHttpClient = component.okHttpClientProvider.get()
                val moshi = component.moshiProvider.get()
                val syncLogger = component.syncLoggerProvider.get()
                val appScope = component.appScopeProvider.get()
                DiagnosticsReporter(context, appPreferences, deviceIdentity, okHttpClient, moshi, syncLogger, appScope)
            }
            // Only needs the application `Context`. Most branches below read this binding through
            // `appPreferencesProvider`, so it is one of the most widely consumed objects in this
            // switch.
            1 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                AppPreferences(context)
            }
            2 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                DeviceIdentity(context)
            }
            // Builds the base `OkHttpClient` from scratch. Several later branches start from
            // `okHttpClientProvider.newBuilder()`, so they inherit these interceptors and timeouts
            // unless they override them.
            3 -> {
                val hostRotation = component.hostRotationProvider.get()
                val trafficInterceptor = TrafficInterceptor()
                val headersInterceptor = HeadersInterceptor(4)
                val builder = OkHttpClient.Builder()
                val clientInterceptor = ClientInterceptor(1)
                // Application interceptors run in the order they are added. The request passes
                // through the client, headers, param and traffic interceptors in that order, and
                // the response comes back in reverse. `TrafficInterceptor` therefore sees the
                // request after the other three have changed it.
                builder.addInterceptor(clientInterceptor)
                builder.addInterceptor(headersInterceptor)
                // `ParamInterceptor` here receives the `HostRotation` from `hostRotationProvider`,
                // so the base client's requests depend on that object's state.
                builder.addInterceptor(ParamInterceptor(0, hostRotation))
                builder.addInterceptor(trafficInterceptor)
                // Connect is 15 s, read and write are 20 s, and no overall call timeout is set.
                // Derived clients keep any of these they do not reset; for example, branch 26
                // keeps the 20 s write timeout.
                builder.connectTimeout(15L, TimeUnit.SECONDS)
                builder.readTimeout(20L, TimeUnit.SECONDS)
                builder.writeTimeout(20L, TimeUnit.SECONDS)
                builder.build()
            }
            // Has no dependencies. The same provider feeds both the base client's
            // `ParamInterceptor` and `PlaylistSyncManager` in branch 29.
            4 -> HostRotation()
            5 -> {
                // Moshi consults added adapters and factories in the order they are added, and
                // before its built-in ones. The lenient adapters and `DtoAdapterFactory` therefore
                // take precedence for the types they handle.
                val builder = Moshi.Builder()
                builder.add(LenientIntAdapter)
                builder.add(LenientStringAdapter)
                builder.add(LenientAdapterFactory)
                // Only these two classes are handed to `DtoAdapterFactory`; the set is fixed when
                // the parser is built.
                val dtoClasses = setOf(XtreamEpisodeInfoDto::class.java, XtreamSeriesInfoDto::class.java)
                builder.add(DtoAdapterFactory(dtoClasses))
                // `KotlinJsonAdapterFactory` is added last, so it only handles Kotlin classes that
                // none of the earlier entries claimed. Moving it earlier would let it claim types
                // ahead of the lenient and DTO adapters.
                builder.add(KotlinJsonAdapterFactory())
                builder.build()
            }
            // `SyncLogger` gets the shared `Moshi` from its provider, so it uses the same adapter
            // chain as the Retrofit converters below.
            6 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val moshi = component.moshiProvider.get()
                SyncLogger(context, moshi)
            }
            // Under `SupervisorJob`, a failing child coroutine does not cancel its siblings or the
            // scope. `Dispatchers.IO` runs the children on the blocking-IO pool. This branch never
            // cancels the scope.
            7 -> CoroutineScope(SupervisorJob() + Dispatchers.IO)
            8 -> {
                // Room opens the file named here; changing the name would make the app start on a
                // new, empty database. Upgrades walk the listed migrations in sequence: a database
                // at version 10 goes 10→11, 11→12, and so on through each later step. Stores at
                // versions 1–3 are dropped and recreated, and so is any store whose version is
                // higher than the schema's. Write-ahead logging lets reads proceed while a write
                // is in progress.
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val database = Room.databaseBuilder(context, IptvDatabase::class.java, "iptv.db")
                    .openHelperFactory(OpenHelperFactory(16))
                    .addMigrations(
                        Migrations.MIGRATION_4_5, Migrations.MIGRATION_5_6, Migrations.MIGRATION_6_7,
                        Migrations.MIGRATION_7_8, Migrations.MIGRATION_8_9, Migrations.MIGRATION_9_10,
                        Migrations.MIGRATION_10_11, Migrations.MIGRATION_11_12, Migrations.MIGRATION_12_13,
                        Migrations.MIGRATION_13_14, Migrations.MIGRATION_14_15, Migrations.MIGRATION_15_16,
                        Migrations.MIGRATION_16_17, Migrations.MIGRATION_17_18, Migrations.MIGRATION_18_19,
                        Migrations.MIGRATION_19_20, Migrations.MIGRATION_20_21, Migrations.MIGRATION_21_22,
                        Migrations.MIGRATION_22_23, Migrations.MIGRATION_23_24, Migrations.MIGRATION_24_25,
                        Migrations.MIGRATION_25_26, Migrations.MIGRATION_26_27,
                    )
                    .fallbackToDestructiveMigrationFrom(1, 2, 3).fallbackToDestructiveMigrationOnDowngrade()
                    .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING).addCallback(DatabaseCallback())
                    .build()
                // Throws `NullPointerException` if the builder returned null. The same check
                // guards each DAO taken from the database below.
                Preconditions.checkNotNullFromProvides(database)
                database
            }
            // Combines the recording DAO, storage, connection gate, alarm scheduler, preferences,
            // profiles, metadata lookup and `RecordingManager`. The DAO and metadata lookup come
            // from component methods rather than providers.
            9 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val recordingDao = component.recordingDao()
                val recordingStorage = component.recordingStorageProvider.get()
                val connectionGate = component.connectionGateProvider.get()
                val alarmScheduler = component.recordingAlarmSchedulerProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                val profileRepository = component.profileRepositoryProvider.get()
                val metadataLookup = component.metadataLookup()
                val recordingManager = component.recordingManagerProvider.get()
                RecordingScheduler(
                    context, recordingDao, recordingStorage, connectionGate, alarmScheduler, appPreferences,
                    profileRepository, metadataLookup, recordingManager,
                )
            }
            // `RecordingStorage` receives the SMB storage from branch 11's type. Both objects read
            // the same `AppPreferences` binding.
            10 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val appPreferences = component.appPreferencesProvider.get()
                val smbStorage = component.smbRecordingStorageProvider.get()
                RecordingStorage(context, appPreferences, smbStorage)
            }
            11 -> {
                val appPreferences = component.appPreferencesProvider.get()
                SmbRecordingStorage(appPreferences)
            }
            // Has no constructor inputs. Branches 9, 25 and 35 all read this type through
            // `connectionGateProvider`.
            12 -> ConnectionGate()
            13 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val recordingDao = component.recordingDao()
                RecordingAlarmScheduler(context, recordingDao)
            }
            // Reads `profileDao` from the database binding and null-checks it before use.
            // `ProfileRepository` also gets the app scope, and many later branches depend on it.
            14 -> {
                val database = component.databaseProvider.get()
                val profileDao = database.profileDao()
                Preconditions.checkNotNullFromProvides(profileDao)
                val appPreferences = component.appPreferencesProvider.get()
                val appScope = component.appScopeProvider.get()
                ProfileRepository(profileDao, appPreferences, appScope)
            }
            // `Retrofit.create` returns a proxy implementing the interface on top of
            // `tmdbRetrofitProvider`'s Retrofit. Each pass through this branch makes a new proxy.
            15 -> {
                val retrofit = component.tmdbRetrofitProvider.get()
                retrofit.create(TmdbApi::class.java)
            }
            // The client comes from `metadataClientProvider` via `newBuilder`, so it shares that
            // client's connection pool and dispatcher. `ParamInterceptor(1, appPreferences)` is
            // appended after the metadata client's existing interceptors. `serviceUrl` receives a
            // key and a fallback base URL. Retrofit rejects a base URL whose path does not end in
            // a slash.
            16 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val moshi = component.moshiProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                val metadataClient = component.metadataClientProvider.get()
                val keyInterceptor = ParamInterceptor(1, appPreferences)
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(BackendConfig.serviceUrl("tmdb", "https://api.themoviedb.org/3/"))
                val builder = metadataClient.newBuilder()
                builder.addInterceptor(keyInterceptor)
                retrofitBuilder.client(builder.build())
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            // Derives from the base client but gets its own `Dispatcher`. OkHttp's defaults are 64
            // requests in total and 5 per host; here the per-host limit rises to 16. For example,
            // 20 simultaneous calls to one host run 16 and queue 4.
            17 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val builder = okHttpClient.newBuilder()
                val dispatcher = Dispatcher()
                dispatcher.maxRequests = 64
                dispatcher.maxRequestsPerHost = 16
                builder.dispatcher(dispatcher)
                builder.build()
            }
            // `RecordingManager` needs only the recording DAO and storage. Branches 9 and 25 take
            // it through `recordingManagerProvider`.
            18 -> {
                val recordingDao = component.recordingDao()
                val recordingStorage = component.recordingStorageProvider.get()
                RecordingManager(recordingDao, recordingStorage)
            }
            // Takes six dependencies. These include the backend API proxy and the same
            // `DeviceProofInterceptor` binding that is installed on the backend and sports clients
            // in branches 21 and 62.
            19 -> {
                val backendApi = component.backendApiProvider.get()
                val deviceIdentity = component.deviceIdentityProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                val appIdentity = component.appIdentityProvider.get()
                val licenceGuard = component.licenceGuardProvider.get()
                val deviceProof = component.deviceProofInterceptorProvider.get()
                DeviceActivator(backendApi, deviceIdentity, appPreferences, appIdentity, licenceGuard, deviceProof)
            }
            // The backend API proxy is built on `backendRetrofitProvider`'s Retrofit. Many
            // repositories below depend on this binding.
            20 -> {
                val retrofit = component.backendRetrofitProvider.get()
                retrofit.create(BackendApi::class.java)
            }
            // Starts from the base client, so the base four application interceptors run first and
            // `HeadersInterceptor(0)` runs after them. `deviceProof` is a network interceptor. It
            // runs after every application interceptor, once per network attempt, including
            // redirects and retries. It therefore sees the request as it goes out.
            21 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val moshi = component.moshiProvider.get()
                val deviceProof = component.deviceProofInterceptorProvider.get()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(BackendConfig.baseUrl())
                val builder = okHttpClient.newBuilder()
                val headersInterceptor = HeadersInterceptor(0)
                builder.addInterceptor(headersInterceptor)
                builder.addNetworkInterceptor(deviceProof)
                retrofitBuilder.client(builder.build())
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            // The interceptor holds the device identity and application `Context`. The same
            // provider instance list feeds branches 19, 21 and 62.
            22 -> {
                val deviceIdentity = component.deviceIdentityProvider.get()
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                DeviceProofInterceptor(deviceIdentity, context)
            }
            23 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                AppIdentity(context)
            }
            24 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val deviceIdentity = component.deviceIdentityProvider.get()
                val appIdentity = component.appIdentityProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                LicenceGuard(context, deviceIdentity, appIdentity, appPreferences)
            }
            // Most dependencies are resolved now. Two are handed over as providers, so the objects
            // behind them are not built when `LivePlayer` is.
            25 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val streamClient = component.streamClientProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                val diagnosticsReporter = component.diagnosticsReporterProvider.get()
                val connectionGate = component.connectionGateProvider.get()
                val recordingManager = component.recordingManagerProvider.get()
                val timeshiftBuffer = component.timeshiftBufferProvider.get()
                // The singleton provider delays building DeviceActivator until LivePlayer first calls
                // get(). After that it returns the same instance on every call.
                val deviceActivator = component.deviceActivatorProvider
                val playerEngine = component.playerEngineProvider.get()
                // `playlistSyncProvider` is passed unresolved, so `PlaylistSyncManager` and its
                // long dependency chain in branch 29 are only built once `LivePlayer` calls
                // `get()` on it.
                val playlistSync = component.playlistSyncProvider
                LivePlayer(
                    context, streamClient, appPreferences, diagnosticsReporter, connectionGate, recordingManager,
                    timeshiftBuffer, deviceActivator, playerEngine, playlistSync,
                )
            }
            // Derives from the base client but replaces its connection pool. With zero idle
            // connections allowed, each connection is closed once its call finishes instead of
            // being reused. The base client's pool is untouched. The base four interceptors run
            // first, then headers 2, headers 3 and `StreamInterceptor`, in that order.
            26 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val firstHeadersInterceptor = HeadersInterceptor(2)
                val secondHeadersInterceptor = HeadersInterceptor(3)
                val builder = okHttpClient.newBuilder()
                builder.connectionPool(ConnectionPool(0, 5L, TimeUnit.MINUTES))
                builder.addInterceptor(firstHeadersInterceptor)
                builder.addInterceptor(secondHeadersInterceptor)
                builder.addInterceptor(StreamInterceptor())
                // Connection failures are retried. Connect and read become 30 s, while the write
                // timeout stays at the base client's 20 s.
                builder.retryOnConnectionFailure(true)
                builder.connectTimeout(30L, TimeUnit.SECONDS)
                builder.readTimeout(30L, TimeUnit.SECONDS)
                builder.build()
            }
            // `TimeshiftBuffer` uses the same `RecordingStorage` binding as the recording
            // scheduler and manager.
            27 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val recordingStorage = component.recordingStorageProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                TimeshiftBuffer(context, recordingStorage, appPreferences)
            }
            28 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                MpvEngine(context)
            }
            // Assembles the manager's 19 inputs. `SourceFetcher` and `HttpSourceClient` are
            // created new on each pass and wrap the base client. Each DAO read from the database
            // is null-checked before it is passed on. The channel and EPG channel DAOs come from
            // component methods instead.
            29 -> {
                val profileRepository = component.profileRepositoryProvider.get()
                val database = component.databaseProvider.get()
                val xtreamApi = component.xtreamApiProvider.get()
                val okHttpClient = component.okHttpClientProvider.get()
                // Each call to `okHttpClientProvider.get()` here goes through the provider, so
                // whether the two wrappers share one client depends on that provider.
                val sourceFetcher = SourceFetcher(okHttpClient)
                val sourceHttpClient = component.okHttpClientProvider.get()
                val httpSourceClient = HttpSourceClient(sourceHttpClient)
                val playlistDatabase = component.databaseProvider.get()
                val playlistDao = playlistDatabase.playlistDao()
                Preconditions.checkNotNullFromProvides(playlistDao)
                val channelDao = component.channelDao()
                val epgChannelDao = component.epgChannelDao()
                val categoryDatabase = component.databaseProvider.get()
                val categoryDao = categoryDatabase.categoryDao()
                Preconditions.checkNotNullFromProvides(categoryDao)
                val vodDatabase = component.databaseProvider.get()
                val vodDao = vodDatabase.movieDao()
                Preconditions.checkNotNullFromProvides(vodDao)
                val groupPrefDatabase = component.databaseProvider.get()
                val groupPrefDao = groupPrefDatabase.groupPrefsDao()
                Preconditions.checkNotNullFromProvides(groupPrefDao)
                val appPreferences = component.appPreferencesProvider.get()
                val hostRotation = component.hostRotationProvider.get()
                val providerAlertManager = component.providerAlertManagerProvider.get()
                val stalkerApi = component.stalkerApiProvider.get()
                val appScope = component.appScopeProvider.get()
                val backendApi = component.backendApiProvider.get()
                val deviceIdentity = component.deviceIdentityProvider.get()
                val moshi = component.moshiProvider.get()
                PlaylistSyncManager(
                    profileRepository, database, xtreamApi, sourceFetcher, httpSourceClient, playlistDao, channelDao,
                    epgChannelDao, categoryDao, vodDao, groupPrefDao, appPreferences, hostRotation,
                    providerAlertManager, stalkerApi, appScope, backendApi, deviceIdentity, moshi,
                )
            }
            // The Xtream API proxy sits on `xtreamRetrofitProvider`'s Retrofit, which branch 56
            // also uses for `UpdateApi`.
            30 -> {
                val retrofit = component.xtreamRetrofitProvider.get()
                retrofit.create(XtreamApi::class.java)
            }
            // Uses the base client with a fixed base URL. Relative endpoint paths resolve against
            // it, and an absolute URL passed at call time replaces it.
            31 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val moshi = component.moshiProvider.get()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl("https://localhost/")
                retrofitBuilder.client(okHttpClient)
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            32 -> {
                val appPreferences = component.appPreferencesProvider.get()
                ProviderAlertManager(appPreferences)
            }
            // `StalkerApi` is built on the stream client, so its calls carry the stream
            // interceptors and do not keep idle connections.
            33 -> {
                val streamClient = component.streamClientProvider.get()
                StalkerApi(streamClient)
            }
            // `AddonClient` gets the addon DAO (null-checked), the base client and the app scope.
            34 -> {
                val database = component.databaseProvider.get()
                val addonDao = database.addonDao()
                Preconditions.checkNotNullFromProvides(addonDao)
                val okHttpClient = component.okHttpClientProvider.get()
                val appScope = component.appScopeProvider.get()
                AddonClient(addonDao, okHttpClient, appScope)
            }
            // A new `EpgParser` is made on each pass. The DAOs, source fetcher, Stalker client and
            // logger are gathered as in branch 29. The database binding is passed both as its
            // program DAO and as the `syncDatabase` argument.
            35 -> {
                val xtreamApi = component.xtreamApiProvider.get()
                val fileDownloadApi = component.fileDownloadApiProvider.get()
                val epgParser = EpgParser()
                val database = component.databaseProvider.get()
                val epgProgramDao = database.epgDao()
                Preconditions.checkNotNullFromProvides(epgProgramDao)
                val epgChannelDao = component.channelDao()
                val appPreferences = component.appPreferencesProvider.get()
                val connectionGate = component.connectionGateProvider.get()
                val stalkerApi = component.stalkerApiProvider.get()
                val okHttpClient = component.okHttpClientProvider.get()
                val httpSourceClient = HttpSourceClient(okHttpClient)
                val appScope = component.appScopeProvider.get()
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val syncDatabase = component.databaseProvider.get()
                val epgSourceDao = component.epgSourceDao()
                val syncLogger = component.syncLoggerProvider.get()
                EpgSyncManager(
                    xtreamApi, fileDownloadApi, epgParser, epgProgramDao, epgChannelDao, appPreferences,
                    connectionGate, stalkerApi, httpSourceClient, appScope, context, syncDatabase, epgSourceDao,
                    syncLogger,
                )
            }
            // The file-download API proxy is built on `fileDownloadRetrofitProvider`'s Retrofit.
            36 -> {
                val retrofit = component.fileDownloadRetrofitProvider.get()
                retrofit.create(FileDownloadApi::class.java)
            }
            // Uses `downloadClientProvider` rather than the base client, with the same fixed base
            // URL handling as branch 31.
            37 -> {
                val okHttpClient = component.downloadClientProvider.get()
                val moshi = component.moshiProvider.get()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl("https://localhost/")
                retrofitBuilder.client(okHttpClient)
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            // Derived from the base client for long transfers. A read may stall for up to 5
            // minutes between bytes. A call timeout of zero means no cap on the whole call, so a
            // large body is not cut off. Only HTTP/1.1 is negotiated.
            38 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val builder = okHttpClient.newBuilder()
                builder.readTimeout(5L, TimeUnit.MINUTES)
                builder.callTimeout(0L, TimeUnit.MILLISECONDS)
                builder.protocols(listOf(Protocol.HTTP_1_1))
                builder.build()
            }
            // Library sync needs the library DAO, backend API, remote sync gateway, profiles and
            // the app scope.
            39 -> {
                val database = component.databaseProvider.get()
                val libraryDao = database.libraryDao()
                Preconditions.checkNotNullFromProvides(libraryDao)
                val backendApi = component.backendApiProvider.get()
                val remoteSyncGateway = component.remoteSyncGatewayProvider.get()
                val profileRepository = component.profileRepositoryProvider.get()
                val appScope = component.appScopeProvider.get()
                LibraryRepository(libraryDao, backendApi, remoteSyncGateway, profileRepository, appScope)
            }
            // Unlike branch 25, this branch resolves `playlistSyncProvider` immediately. Building
            // the gateway therefore builds `PlaylistSyncManager` first.
            40 -> {
                val backendApi = component.backendApiProvider.get()
                val deviceIdentity = component.deviceIdentityProvider.get()
                val appIdentity = component.appIdentityProvider.get()
                val environmentReport = component.environmentReportProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                val playlistSync = component.playlistSyncProvider.get()
                RemoteSyncGateway(backendApi, deviceIdentity, appIdentity, environmentReport, appPreferences, playlistSync)
            }
            // Only needs the application `Context`; branch 40 consumes it.
            41 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                EnvironmentReport(context)
            }
            // Joins the catalog API proxy with the profile repository.
            42 -> {
                val cinemetaApi = component.cinemetaApiProvider.get()
                val profileRepository = component.profileRepositoryProvider.get()
                CatalogRepository(cinemetaApi, profileRepository)
            }
            43 -> {
                val retrofit = component.cinemetaRetrofitProvider.get()
                retrofit.create(CinemetaApi::class.java)
            }
            // Uses the metadata client, not the base client, with a key and fallback passed to
            // `serviceUrl` as in branch 16.
            44 -> {
                val okHttpClient = component.metadataClientProvider.get()
                val moshi = component.moshiProvider.get()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(BackendConfig.serviceUrl("cinemeta", "https://v3-cinemeta.strem.io/"))
                retrofitBuilder.client(okHttpClient)
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            // Combines the catalog, Trakt and addon sources with preferences. Building it builds
            // all three sources if they do not yet exist.
            45 -> {
                val catalogRepository = component.catalogRepositoryProvider.get()
                val traktRepository = component.traktRepositoryProvider.get()
                val addonClient = component.addonClientProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                HomeCatalogRepository(catalogRepository, traktRepository, addonClient, appPreferences)
            }
            46 -> {
                val traktApi = component.traktApiProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                TraktRepository(traktApi, appPreferences)
            }
            // The base client already carries `ClientInterceptor(1)`. `ClientInterceptor(2)` is
            // appended after the base four, so both run, and the base one runs first. This branch
            // returns the API proxy directly instead of a Retrofit.
            47 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val moshi = component.moshiProvider.get()
                val builder = okHttpClient.newBuilder()
                val clientInterceptor = ClientInterceptor(2)
                builder.addInterceptor(clientInterceptor)
                val traktClient = builder.build()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(BackendConfig.serviceUrl("trakt", "https://api.trakt.tv/"))
                retrofitBuilder.client(traktClient)
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build().create(TraktApi::class.java)
            }
            // The ratings repository gets the OMDb API proxy and preferences.
            48 -> {
                val omdbApi = component.omdbApiProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                OmdbRatingsRepository(omdbApi, appPreferences)
            }
            49 -> {
                val retrofit = component.omdbRetrofitProvider.get()
                retrofit.create(OmdbApi::class.java)
            }
            // Same shape as branch 44: metadata client, shared `Moshi` and a service-keyed base
            // URL.
            50 -> {
                val okHttpClient = component.metadataClientProvider.get()
                val moshi = component.moshiProvider.get()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(BackendConfig.serviceUrl("omdb", "https://www.omdbapi.com/"))
                retrofitBuilder.client(okHttpClient)
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            // Also takes the metadata lookup from a component method, like branches 9 and 59.
            51 -> {
                val mdbListApi = component.mdbListApiProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                val metadataLookup = component.metadataLookup()
                MdbListRepository(mdbListApi, appPreferences, metadataLookup)
            }
            52 -> {
                val retrofit = component.mdbListRetrofitProvider.get()
                retrofit.create(MdbListApi::class.java)
            }
            // Same construction as branch 50, with its own key and fallback.
            53 -> {
                val okHttpClient = component.metadataClientProvider.get()
                val moshi = component.moshiProvider.get()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(BackendConfig.serviceUrl("mdblist", "https://api.mdblist.com/"))
                retrofitBuilder.client(okHttpClient)
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            // Reads ratings through the backend API proxy only.
            54 -> {
                val backendApi = component.backendApiProvider.get()
                RatingsRepository(backendApi)
            }
            // Gets the application `Context`, the update API proxy and the base client.
            55 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val updateApi = component.updateApiProvider.get()
                val okHttpClient = component.okHttpClientProvider.get()
                UpdateManager(context, updateApi, okHttpClient)
            }
            // Shares the Xtream Retrofit with branch 30, so update calls use that instance's
            // client, converter and base URL.
            56 -> {
                val retrofit = component.xtreamRetrofitProvider.get()
                retrofit.create(UpdateApi::class.java)
            }
            // Same dependency set as branch 39, with the watch-progress DAO in place of the
            // library DAO.
            57 -> {
                val database = component.databaseProvider.get()
                val watchProgressDao = database.watchProgressDao()
                Preconditions.checkNotNullFromProvides(watchProgressDao)
                val backendApi = component.backendApiProvider.get()
                val remoteSyncGateway = component.remoteSyncGatewayProvider.get()
                val profileRepository = component.profileRepositoryProvider.get()
                val appScope = component.appScopeProvider.get()
                WatchProgressSyncRepository(watchProgressDao, backendApi, remoteSyncGateway, profileRepository, appScope)
            }
            // Has no dependencies.
            58 -> SeenIdTracker()
            // Passes the base client, the shared `Moshi` and the component's metadata lookup
            // straight into the constructor.
            59 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val moshi = component.moshiProvider.get()
                RecordClient(okHttpClient, moshi, component.metadataLookup())
            }
            // Matching reads from the sports API, the backend API, the EPG program DAO
            // (null-checked) and both channel DAOs.
            60 -> {
                val sportsApi = component.sportsApiProvider.get()
                val backendApi = component.backendApiProvider.get()
                val database = component.databaseProvider.get()
                val epgProgramDao = database.epgDao()
                Preconditions.checkNotNullFromProvides(epgProgramDao)
                val epgChannelDao = component.epgChannelDao()
                val channelDao = component.channelDao()
                val appPreferences = component.appPreferencesProvider.get()
                SportsMatcher(sportsApi, backendApi, epgProgramDao, epgChannelDao, channelDao, appPreferences)
            }
            61 -> {
                val retrofit = component.sportsRetrofitProvider.get()
                retrofit.create(SportsApi::class.java)
            }
            // Same shape as branch 21, but with `HeadersInterceptor(1)` and the base URL taken
            // from `SportsApi`. The device-proof network interceptor again runs after all
            // application interceptors, on each network attempt.
            62 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val moshi = component.moshiProvider.get()
                val deviceProof = component.deviceProofInterceptorProvider.get()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(SportsApi.baseUrl())
                val builder = okHttpClient.newBuilder()
                val headersInterceptor = HeadersInterceptor(1)
                builder.addInterceptor(headersInterceptor)
                builder.addNetworkInterceptor(deviceProof)
                retrofitBuilder.client(builder.build())
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            // Resolving `sportsMatcherProvider` here builds the whole sports chain from branches
            // 60–62 if it is not already built.
            63 -> {
                val sportsMatcher = component.sportsMatcherProvider.get()
                val reminderStore = component.reminderStoreProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                val profileRepository = component.profileRepositoryProvider.get()
                ReminderRepository(sportsMatcher, reminderStore, appPreferences, profileRepository)
            }
            // `ReminderStore` pairs the null-checked reminder DAO with the profile repository.
            64 -> {
                val database = component.databaseProvider.get()
                val reminderDao = database.reminderDao()
                Preconditions.checkNotNullFromProvides(reminderDao)
                val profileRepository = component.profileRepositoryProvider.get()
                ReminderStore(reminderDao, profileRepository)
            }
            // Resolves `playlistSyncProvider` eagerly, so building this repository also builds the
            // playlist sync manager.
            65 -> {
                val customGroupDao = component.customGroupDao()
                val profileRepository = component.profileRepositoryProvider.get()
                val playlistSync = component.playlistSyncProvider.get()
                CustomGroupRepository(customGroupDao, profileRepository, playlistSync)
            }
            // `checkNotNullFromProvides` returns its argument, so `categoryDao` can be checked and
            // assigned in one step. `groupPrefDao` is checked on a separate line with the same
            // effect.
            66 -> {
                val profileRepository = component.profileRepositoryProvider.get()
                val database = component.databaseProvider.get()
                val categoryDao = Preconditions.checkNotNullFromProvides(database.categoryDao())
                val groupPrefDao = database.groupPrefsDao()
                Preconditions.checkNotNullFromProvides(groupPrefDao)
                GroupPrefRepository(categoryDao, profileRepository, groupPrefDao)
            }
            67 -> {
                val tvmazeApi = component.tvmazeApiProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                TvmazeShowResolver(tvmazeApi, appPreferences)
            }
            68 -> {
                val retrofit = component.tvmazeRetrofitProvider.get()
                retrofit.create(TvmazeApi::class.java)
            }
            // Same shape as branch 50, with its own key and fallback.
            69 -> {
                val okHttpClient = component.metadataClientProvider.get()
                val moshi = component.moshiProvider.get()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(BackendConfig.serviceUrl("tvmaze", "https://api.tvmaze.com/"))
                retrofitBuilder.client(okHttpClient)
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            70 -> {
                val subtitleListApi = component.subtitleListApiProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                SubtitleRepository(subtitleListApi, appPreferences)
            }
            71 -> {
                val retrofit = component.subtitleListRetrofitProvider.get()
                retrofit.create(SubtitleListApi::class.java)
            }
            // Built on the base client rather than `metadataClientProvider`, so it gets the base
            // timeouts and interceptors.
            72 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val moshi = component.moshiProvider.get()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(BackendConfig.serviceUrl("subdl", "https://subdl.strem.top/"))
                retrofitBuilder.client(okHttpClient)
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            // `TrackRepository` receives the application `Context` as well as the API proxy and
            // preferences.
            73 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                val subSourceApi = component.subSourceApiProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                TrackRepository(context, subSourceApi, appPreferences)
            }
            74 -> {
                val retrofit = component.subSourceRetrofitProvider.get()
                retrofit.create(SubSourceApi::class.java)
            }
            // Same shape as branch 72: base client, shared `Moshi`, service-keyed base URL.
            75 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val moshi = component.moshiProvider.get()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(BackendConfig.serviceUrl("subsource", "https://api.subsource.net/"))
                retrofitBuilder.client(okHttpClient)
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            76 -> {
                val introDbApi = component.introDbApiProvider.get()
                IntroDbRepository(introDbApi)
            }
            77 -> {
                val retrofit = component.introDbRetrofitProvider.get()
                retrofit.create(IntroDbApi::class.java)
            }
            // Same shape again, with its own key and fallback.
            78 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                val moshi = component.moshiProvider.get()
                val retrofitBuilder = Retrofit.Builder()
                retrofitBuilder.baseUrl(BackendConfig.serviceUrl("introdb", "https://api.introdb.app/"))
                retrofitBuilder.client(okHttpClient)
                retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshi))
                retrofitBuilder.build()
            }
            // Resolving `libraryRepositoryProvider` builds the library repository and, through it,
            // the remote sync gateway and playlist sync manager.
            79 -> {
                val profileRepository = component.profileRepositoryProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                val libraryRepository = component.libraryRepositoryProvider.get()
                val customGroupDao = component.customGroupDao()
                val appScope = component.appScopeProvider.get()
                AppDependencies(profileRepository, appPreferences, libraryRepository, customGroupDao, appScope)
            }
            // Takes the custom-group DAO from a component method, as branches 65 and 79 do.
            80 -> {
                val profileRepository = component.profileRepositoryProvider.get()
                val backendApi = component.backendApiProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                val remoteSyncGateway = component.remoteSyncGatewayProvider.get()
                val customGroupDao = component.customGroupDao()
                val appScope = component.appScopeProvider.get()
                CustomGroupSyncRepository(
                    profileRepository, backendApi, appPreferences, remoteSyncGateway, customGroupDao, appScope,
                )
            }
            // Each DAO is read from the database binding and null-checked separately before being
            // passed on.
            81 -> {
                val database = component.databaseProvider.get()
                val profileDao = database.profileDao()
                Preconditions.checkNotNullFromProvides(profileDao)
                val addonDatabase = component.databaseProvider.get()
                val addonDao = addonDatabase.addonDao()
                Preconditions.checkNotNullFromProvides(addonDao)
                val backendApi = component.backendApiProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                val remoteSyncGateway = component.remoteSyncGatewayProvider.get()
                val appScope = component.appScopeProvider.get()
                DevicePairingManager(profileDao, addonDao, backendApi, appPreferences, remoteSyncGateway, appScope)
            }
            // The tunnel manager and OpenVPN controller both come through providers, so building
            // `VpnManager` first builds branches 83 and 84.
            82 -> {
                val vpnBackend = component.tunnelManagerProvider.get()
                val openVpnController = component.openVpnControllerProvider.get()
                val appScope = component.appScopeProvider.get()
                VpnManager(vpnBackend, openVpnController, appScope)
            }
            83 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                TunnelManager(context)
            }
            84 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                OpenVpnController(context)
            }
            // Resolving `configRepositoryProvider` builds the `ConfigRepository` from branch 86
            // first.
            85 -> {
                val configRepository = component.configRepositoryProvider.get()
                val backendApi = component.backendApiProvider.get()
                val appPreferences = component.appPreferencesProvider.get()
                val remoteSyncGateway = component.remoteSyncGatewayProvider.get()
                val appScope = component.appScopeProvider.get()
                VpnConfigRepository(configRepository, backendApi, appPreferences, remoteSyncGateway, appScope)
            }
            86 -> {
                val appPreferences = component.appPreferencesProvider.get()
                ConfigRepository(appPreferences)
            }
            // `HlsDownloader` uses the base client, with the base 20 s read timeout rather than
            // the download client's 5 minutes.
            87 -> {
                val okHttpClient = component.okHttpClientProvider.get()
                HlsDownloader(okHttpClient)
            }
            else -> throw AssertionError(switchId)
        } as T
    }
}
