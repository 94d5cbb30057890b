/*
 * Builds every object the app's dependency graph hands out, picked by an integer switchId. get()
 * runs one branch per id: it pulls each dependency from the owning AppComponent's providers, casts
 * it to the expected type and constructs the result. Branches meet only through those providers,
 * so shared pieces such as the Room database, the base OkHttpClient, Moshi and the app
 * CoroutineScope are fetched on demand by whichever branch needs them. Networking is layered: base
 * clients are changed with newBuilder(), wrapped in Retrofit instances with fixed base URLs, and
 * separate branches turn those Retrofits into API interfaces. An id with no branch ends in an
 * AssertionError.
 */
package app.hilt.injection

import androidx.room.Room
import androidx.room.RoomDatabase
import com.brivetor.app.data.local.IptvDatabase
import com.brivetor.app.data.remote.LenientIntAdapter
import com.brivetor.app.data.remote.LenientStringAdapter
import com.brivetor.app.data.remote.dto.XtreamEpisodeInfoDto
import com.brivetor.app.data.remote.dto.XtreamSeriesInfoDto
import com.squareup.moshi.Moshi
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import dagger.internal.Provider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Protocol
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import app.prefs.AppPreferences
import app.prefs.DeviceProof
import app.prefs.DevicePreferences
import app.prefs.ProfileStore
import app.prefs.SecureStore
import app.player.LiveStreamController
import app.player.PlaybackState
import app.player.PlayerStateSource
import app.catalog.AddonRepository
import app.catalog.AuthManager
import app.catalog.CatalogRepository
import app.catalog.ChannelRepository
import app.catalog.CinemetaRepository
import app.catalog.ConnectivityMonitor
import app.catalog.ContentRepository
import app.catalog.CustomGroupRepository
import app.catalog.DeviceRepository
import app.catalog.DeviceSync
import app.catalog.EpgSyncManager
import app.catalog.FavoritesRepository
import app.catalog.HomeCatalogs
import app.catalog.HomeRepository
import app.catalog.HostRotation
import app.catalog.ImageCache
import app.catalog.IntroDbRepository
import app.catalog.MetadataRepository
import app.catalog.OmdbRepository
import app.catalog.PlayerSettingsViewModel
import app.catalog.ProgressRepository
import app.catalog.ProviderConnectionGate
import app.catalog.RecommendationRepository
import app.catalog.SearchHistory
import app.catalog.SearchRepository
import app.catalog.SectionRepository
import app.catalog.SessionManager
import app.catalog.SettingsRepository
import app.catalog.SettingsStore
import app.catalog.SubtitleRepository
import app.catalog.SubtitleSettings
import app.catalog.SyncController
import app.catalog.TvmazeRepository
import app.catalog.WatchedRepository
import app.playlist.PlaylistRepository
import app.client.ClientWrapper
import app.interceptor.LoggingInterceptor
import app.logging.RequestLogger
import epg.GuideParser
import app.playback.CodecChecker
import app.playback.ContentType
import app.playback.PlaybackRepository
import app.playback.PlaybackStore
import app.playback.RecordingRepository
import app.playback.ResponseCache
import app.playback.WatchStore
import app.reminders.ReminderRepository
import app.reminders.ReminderScheduler
import app.notifications.NotificationChannels
import app.notifications.ReminderNotifier
import app.notifications.ReminderSettings
import app.notifications.ReminderStore
import app.notifications.ReminderWorker
import app.remote.CinemetaApi
import app.remote.DeviceApi
import app.remote.Enigma2Client
import app.remote.FileDownloadApi
import app.remote.IntroDbApi
import app.remote.MdbListApi
import app.remote.OmdbApi
import app.api.ProviderApi
import app.remote.StalkerPortal
import app.remote.SubSourceApi
import app.remote.SubtitleListApi
import app.remote.TmdbApi
import app.remote.TraktApi
import app.remote.TvmazeApi
import app.remote.UpdateManifestApi
import app.remote.XtreamApi
import app.database.DatabaseCallback
import app.database.Migrations
import app.network.ExtraAdapterFactory
import app.network.ProofConfig
import app.network.ResponseAdapters
import app.network.RetryInterceptor

/**
 * Typing the provider as Any lets one class serve every binding. Callers cast get()'s result back
 * to the type they expect, so a switchId tied to the wrong binding fails only at that cast, with a
 * ClassCastException. component is read on every call and is never reassigned.
 */
class SwitchingProvider(@JvmField val component: AppComponent, @JvmField val switchId: Int) : Provider<Any> {

    /**
     * Each call builds a new object for the chosen id and keeps no cache, so any sharing of
     * instances has to come from how the component's providers hold this one. Dependencies are
     * resolved through the component at call time, so building one object can first cause its
     * dependencies to be built.
     */
    override fun get(): Any {
        val id = switchId
        // Ids 0 through 86 each have a branch. Any other value falls to the else branch and throws
        // an AssertionError that carries the id, which makes a wrong mapping fail loudly instead
        // of returning an unrelated object.
        when (id) {
            0 -> {
                // SyncController gets the application Context from ApplicationContextModule, not
                // an Activity context, so it can live as long as the process. Its other inputs are
                // the two preference stores, the shared OkHttpClient, Moshi and the app-wide
                // CoroutineScope.
                val viewModel = SyncController(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), appPreferences = component.appPreferencesProvider.get() as AppPreferences, devicePreferences = component.devicePreferencesProvider.get() as DevicePreferences, okHttpClient = component.okHttpClientProvider.get() as OkHttpClient, moshi = component.moshiProvider.get() as Moshi, scope = component.coroutineScopeProvider.get() as CoroutineScope)
                return viewModel
            }

            1 -> {
                // The preference stores here and in the next branch need only the application
                // Context, so resolving them never pulls in any other binding.
                val viewModel = AppPreferences(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule))
                return viewModel
            }

            2 -> {
                val viewModel = DevicePreferences(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule))
                return viewModel
            }

            3 -> {
                // The HostRotation instance comes from its own provider rather than being created
                // inline, so whatever rotation state it holds is only as shared as that provider
                // makes it.
                val interceptor = component.hostRotationProvider.get() as HostRotation
                val interceptor2 = RequestLogger()
                // The argument 4 is passed through unchanged; its meaning is defined by
                // RetryInterceptor.
                val interceptor3 = RetryInterceptor(4)
                // A fresh OkHttpClient.Builder is used here, not newBuilder() on another client.
                // This client therefore gets its own connection pool and dispatcher, and other
                // branches derive their clients from the shared client instead.
                val builder = OkHttpClient.Builder()
                val builder2 = builder.interceptors()
                // OkHttp runs application interceptors in the order they were added, and each one
                // wraps every later one. RetryInterceptor is added first, so it sits outermost and
                // everything it forwards passes through the two interceptors below.
                builder2.add(element = interceptor3)
                // A PlayerSettingsViewModel built with 0 and the HostRotation is added as the
                // middle interceptor. Because it comes before RequestLogger, the logger sees each
                // request only after this interceptor has handled it.
                builder2.add(element = PlayerSettingsViewModel(0, interceptor))
                // Added last, RequestLogger is the innermost application interceptor, closest to
                // the network. Moving it earlier would change which form of each request and
                // response it records.
                builder2.add(element = interceptor2)
                // 15 seconds to connect and 20 each to read and write. Clients derived from this
                // one with newBuilder() inherit these values unless they set their own, as the
                // streaming client does with 30 seconds.
                builder.connectTimeout(15L, TimeUnit.SECONDS)
                builder.readTimeout(20L, TimeUnit.SECONDS)
                builder.writeTimeout(20L, TimeUnit.SECONDS)
                val viewModel = builder.build()
                return viewModel
            }

            4 -> {
                val viewModel = HostRotation()
                return viewModel
            }

            5 -> {
                // Moshi checks adapters added through the builder in the order they were added,
                // before its built-in adapters. The order of the add calls below therefore decides
                // which adapter wins when more than one can handle a type.
                val builder3 = Moshi.Builder()
                // The two lenient adapters are registered first, so for the types they cover they
                // take precedence over every later factory and over Moshi's defaults.
                builder3.add(LenientIntAdapter)
                builder3.add(LenientStringAdapter)
                builder3.add(ResponseAdapters)
                // Only these two DTO classes are handed to ExtraAdapterFactory. Any other class is
                // left to the remaining adapters, so a new DTO that needs the same treatment has
                // to be added to this set.
                val set = setOf<Class<*>>(XtreamEpisodeInfoDto::class.java, XtreamSeriesInfoDto::class.java)
                builder3.add(ExtraAdapterFactory(set))
                builder3.add(d3.f_2(6))
                // The finished Moshi is immutable. Every converter factory built from it in later
                // branches shares the same adapter order.
                val viewModel = builder3.build()
                return viewModel
            }

            6 -> {
                // SupervisorJob keeps one failing child coroutine from cancelling the scope and
                // its siblings, and Dispatchers.IO runs launched work on the blocking-I/O thread
                // pool. Nothing here ever cancels the scope, so coroutines launched in it are not
                // tied to any screen.
                val coroutineContext = SupervisorJob() + Dispatchers.IO
                val viewModel = CoroutineScope(coroutineContext)
                return viewModel
            }

            7 -> {
                val context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule)
                // The database file is opened by name in the application context, so every
                // instance built from this branch points at the same file on disk.
                val databaseBuilder = Room.databaseBuilder(context, IptvDatabase::class.java, "iptv.db")
                // Room needs an unbroken path of migrations from the stored version to the current
                // one. The chain runs one step at a time from 4 to 27, so a device on version 10
                // applies 10→11 through 26→27. Stores at versions 1, 2 or 3 are dropped and
                // recreated instead, as is any database whose version is newer than the code, so
                // data is lost in exactly those cases. Any other start version without a path
                // makes Room throw when it first opens the database.
                val migratingBuilder = databaseBuilder.addMigrations(Migrations.MIGRATION_4_5, Migrations.MIGRATION_5_6, Migrations.MIGRATION_6_7, Migrations.MIGRATION_7_8, Migrations.MIGRATION_8_9, Migrations.MIGRATION_9_10, Migrations.MIGRATION_10_11, Migrations.MIGRATION_11_12, Migrations.MIGRATION_12_13, Migrations.MIGRATION_13_14, Migrations.MIGRATION_14_15, Migrations.MIGRATION_15_16, Migrations.MIGRATION_16_17, Migrations.MIGRATION_17_18, Migrations.MIGRATION_18_19, Migrations.MIGRATION_19_20, Migrations.MIGRATION_20_21, Migrations.MIGRATION_21_22, Migrations.MIGRATION_22_23, Migrations.MIGRATION_23_24, Migrations.MIGRATION_24_25, Migrations.MIGRATION_25_26, Migrations.MIGRATION_26_27).fallbackToDestructiveMigrationFrom(1, 2, 3).fallbackToDestructiveMigrationOnDowngrade()
                // Write-ahead logging lets reads run while a write is in progress, which matters
                // because many repositories share this one database from different coroutines.
                val journaledBuilder = migratingBuilder.setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
                // The callback is registered before build(), so Room calls it on its create and
                // open events.
                val callbackBuilder = journaledBuilder.addCallback(DatabaseCallback())
                val viewModel = callbackBuilder.build()
                // checkNotNullFromProvides throws NullPointerException if build() ever returns
                // null, so callers of this binding can rely on a non-null database.
                Preconditions.checkNotNullFromProvides(viewModel)
                return viewModel
            }

            8 -> {
                // RecordingRepository takes most of the playback graph: the playback store,
                // connection gate, content type, section repository and watch store. It also takes
                // two values read through AppComponent's static helpers, providerCache and
                // channelStore, rather than through provider fields.
                val viewModel = RecordingRepository(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), providerCache = AppComponent.providerCache(component), playbackStore = component.playbackStoreProvider.get() as PlaybackStore, providerGate = component.providerConnectionGateProvider.get() as ProviderConnectionGate, contentType = component.contentTypeProvider.get() as ContentType, appPreferences = component.appPreferencesProvider.get() as AppPreferences, sectionRepository = component.sectionRepositoryProvider.get() as SectionRepository, channelStore = AppComponent.channelStore(component), watchStore = component.watchStoreProvider.get() as WatchStore)
                return viewModel
            }

            9 -> {
                // PlaybackStore depends on CodecChecker, which depends only on AppPreferences, so
                // resolving this branch goes no deeper than the preferences.
                val viewModel = PlaybackStore(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), prefs = component.appPreferencesProvider.get() as AppPreferences, checker = component.codecCheckerProvider.get() as CodecChecker)
                return viewModel
            }

            10 -> {
                val viewModel = CodecChecker(prefs = component.appPreferencesProvider.get() as AppPreferences)
                return viewModel
            }

            11 -> {
                val viewModel = ProviderConnectionGate()
                return viewModel
            }

            12 -> {
                // ContentType is built from the Context and the component's providerCache only. It
                // is one of the dependencies of RecordingRepository above.
                val viewModel = ContentType(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), providerCache = AppComponent.providerCache(component))
                return viewModel
            }

            13 -> {
                // The DAO comes from whatever IptvDatabase the provider returns. The null check
                // turns a missing DAO into an immediate NullPointerException here instead of a
                // later failure inside SectionRepository.
                val dao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).sectionDao())
                // SectionRepository receives the app-wide scope, so coroutines it launches outlive
                // any single screen.
                val viewModel = SectionRepository(dao = dao, prefs = component.appPreferencesProvider.get() as AppPreferences, appScope = component.coroutineScopeProvider.get() as CoroutineScope)
                return viewModel
            }

            14 -> {
                val retrofit = component.tmdbRetrofitProvider.get() as Retrofit
                // Retrofit.create returns a proxy that turns each interface call into an HTTP
                // request on the TMDB Retrofit's client and base URL. Changing the base URL or
                // interceptors therefore means changing the Retrofit branch, not this one.
                val viewModel = retrofit.create(TmdbApi::class.java) as TmdbApi
                return viewModel
            }

            15 -> {
                // The shared client is resolved as well, although this client is built from the metadata client.
                component.okHttpClientProvider.get()
                val moshi = component.moshiProvider.get() as Moshi
                val preferences = component.appPreferencesProvider.get() as AppPreferences
                // The HTTP client comes from metadataOkHttpClientProvider, so the TMDB calls
                // inherit whatever that client carries, plus the interceptor added below.
                val httpClient = component.metadataOkHttpClientProvider.get() as OkHttpClient
                // The interceptor is built from 1 and the preferences and is added only to the
                // copy made by newBuilder(). The metadata client itself is left unchanged for the
                // other services that use it.
                val interceptor = PlayerSettingsViewModel(1, preferences)
                val baseUrl = Retrofit.Builder()
                baseUrl.baseUrl("https://api.themoviedb.org/3/")
                // newBuilder() makes a builder that shares the source client's connection pool and
                // dispatcher, so these requests count against the same pool and request limits.
                val retrofit = httpClient.newBuilder()
                retrofit.interceptors().add(element = interceptor)
                baseUrl.client(retrofit.build())
                val converterFactory = MoshiConverterFactory.create(moshi)
                baseUrl.addConverterFactory(converterFactory)
                // The Retrofit keeps the one-interceptor client and the Moshi converter. Each call
                // into the API built from it runs that interceptor once.
                val viewModel = baseUrl.build()
                return viewModel
            }

            16 -> {
                // The new client starts from the shared client's settings and interceptors and
                // differs only in the dispatcher set below.
                val baseStore = (component.okHttpClientProvider.get() as OkHttpClient).newBuilder()
                // A dedicated Dispatcher gives this client request limits separate from the shared
                // client's, so heavy traffic here does not queue behind other callers, and the
                // reverse.
                val dispatcher = Dispatcher()
                // 64 concurrent calls in total. This is also OkHttp's default, so the change that
                // matters is the per-host limit.
                dispatcher.maxRequests = 64
                // Per-host concurrency is raised from OkHttp's default of 5 to 16. With 20 calls
                // to one host, 16 run at once and 4 wait in the dispatcher's queue.
                dispatcher.maxRequestsPerHost = 16
                baseStore.dispatcher(dispatcher)
                val viewModel = baseStore.build()
                return viewModel
            }

            17 -> {
                // WatchStore is built from the providerCache helper and the PlaybackStore. Several
                // repositories take it as a dependency, including RecordingRepository and
                // LiveStreamController.
                val viewModel = WatchStore(providerCache = AppComponent.providerCache(component), playbackStore = component.playbackStoreProvider.get() as PlaybackStore)
                return viewModel
            }

            18 -> {
                // DeviceSync combines the device API, both preference stores, SecureStore,
                // SessionManager and DeviceProof. Resolving it therefore builds the device
                // Retrofit chain, which itself needs DeviceProof.
                val viewModel = DeviceSync(api = component.deviceApiProvider.get() as DeviceApi, devicePreferences = component.devicePreferencesProvider.get() as DevicePreferences, appPreferences = component.appPreferencesProvider.get() as AppPreferences, secureStore = component.secureStoreProvider.get() as SecureStore, sessionManager = component.sessionManagerProvider.get() as SessionManager, proof = component.deviceProofProvider.get() as DeviceProof)
                return viewModel
            }

            19 -> {
                val retrofit = component.deviceRetrofitProvider.get() as Retrofit
                // DeviceApi is created from the Retrofit in deviceRetrofitProvider. In this file
                // it is a dependency of many repositories, so that Retrofit's interceptors apply
                // to all their device calls.
                val viewModel = retrofit.create(DeviceApi::class.java) as DeviceApi
                return viewModel
            }

            20 -> {
                val httpClient = component.okHttpClientProvider.get() as OkHttpClient
                val moshi = component.moshiProvider.get() as Moshi
                val proof = component.deviceProofProvider.get() as DeviceProof
                val baseUrl = Retrofit.Builder()
                // The base URL is read from ProofConfig when this branch runs, not fixed in this
                // file.
                baseUrl.baseUrl(ProofConfig.baseUrl())
                val interceptorList = httpClient.newBuilder()
                // The argument 0 is passed through unchanged; its meaning is defined by
                // RetryInterceptor.
                val retryInterceptor = RetryInterceptor(0)
                interceptorList.interceptors().add(element = retryInterceptor)
                // DeviceProof is added as a network interceptor, not an application interceptor.
                // OkHttp calls network interceptors once for every request that reaches the
                // network, including redirect follow-ups, and not at all for responses served from
                // cache.
                interceptorList.networkInterceptors().add(element = proof)
                // The shared client's interceptors still apply, because newBuilder() copies them.
                // The two added here come in addition to those.
                baseUrl.client(interceptorList.build())
                val converterFactory = MoshiConverterFactory.create(moshi)
                baseUrl.addConverterFactory(converterFactory)
                val viewModel = baseUrl.build()
                return viewModel
            }

            21 -> {
                // DeviceProof is built from DevicePreferences and the Context. It is used as a
                // network interceptor by two of the Retrofit branches in this file.
                val viewModel = DeviceProof(preferences = component.devicePreferencesProvider.get() as DevicePreferences, context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule))
                return viewModel
            }

            22 -> {
                val viewModel = SecureStore(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule))
                return viewModel
            }

            23 -> {
                // SessionManager reads from three stores: device preferences, SecureStore and app
                // preferences.
                val viewModel = SessionManager(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), devicePreferences = component.devicePreferencesProvider.get() as DevicePreferences, secureStore = component.secureStoreProvider.get() as SecureStore, appPreferences = component.appPreferencesProvider.get() as AppPreferences)
                return viewModel
            }

            24 -> {
                // DeviceSync and PlaylistRepository are wrapped with DoubleCheck.lazy, so they are
                // not resolved when LiveStreamController is built. Each is created on its first
                // get() and that same instance is returned afterwards. This keeps construction of
                // the controller from building those graphs up front.
                val viewModel = LiveStreamController(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), httpClient = component.streamOkHttpClientProvider.get() as OkHttpClient, appPreferences = component.appPreferencesProvider.get() as AppPreferences, syncController = component.syncControllerProvider.get() as SyncController, providerGate = component.providerConnectionGateProvider.get() as ProviderConnectionGate, watchStore = component.watchStoreProvider.get() as WatchStore, playbackRepository = component.playbackRepositoryProvider.get() as PlaybackRepository, deviceSync = DoubleCheck.lazy(component.deviceSyncProvider), playerStateSource = component.playerStateSourceProvider.get() as PlayerStateSource, playlistRepository = DoubleCheck.lazy(component.playlistRepositoryProvider))
                return viewModel
            }

            25 -> {
                val httpClient = component.okHttpClientProvider.get() as OkHttpClient
                val interceptor = RetryInterceptor(2)
                val checker1 = RetryInterceptor(3)
                val retrofit = httpClient.newBuilder()
                // A ConnectionPool with 0 idle connections keeps no connections for reuse once a
                // response finishes, so each call opens a fresh connection. The 5-minute
                // keep-alive has no effect while the idle limit is 0.
                val connectionPool = ConnectionPool(0, 5L, TimeUnit.MINUTES)
                retrofit.connectionPool(connectionPool)
                // The interceptors built with 2 and 3 are added in that order after the ones
                // inherited from the shared client, so the one built with 2 wraps the one built
                // with 3.
                retrofit.interceptors().add(element = interceptor)
                retrofit.interceptors().add(element = checker1)
                // This makes OkHttp retry silently on certain connection-level failures, in
                // addition to anything the added interceptors do.
                retrofit.retryOnConnectionFailure(true)
                // Connect and read timeouts are raised to 30 seconds from the base client's 15 and
                // 20. The write timeout stays at the inherited value.
                retrofit.connectTimeout(30L, TimeUnit.SECONDS)
                retrofit.readTimeout(30L, TimeUnit.SECONDS)
                val viewModel = retrofit.build()
                return viewModel
            }

            26 -> {
                // PlaybackRepository is built from the Context, PlaybackStore and AppPreferences,
                // and is one of LiveStreamController's dependencies.
                val viewModel = PlaybackRepository(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), playbackStore = component.playbackStoreProvider.get() as PlaybackStore, appPreferences = component.appPreferencesProvider.get() as AppPreferences)
                return viewModel
            }

            27 -> {
                // PlaybackState needs only the application Context.
                val viewModel = PlaybackState(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule))
                return viewModel
            }

            28 -> {
                val sectionRepository = component.sectionRepositoryProvider.get() as SectionRepository
                val database = component.iptvDatabaseProvider.get() as IptvDatabase
                val api = component.xtreamApiProvider.get() as XtreamApi
                // ClientWrapper and Enigma2Client each get the shared client through separate
                // get() calls. The objects built here are new on every resolution of this branch.
                val resolver = ClientWrapper(component.okHttpClientProvider.get() as OkHttpClient)
                val enigma2Parser = Enigma2Client(component.okHttpClientProvider.get() as OkHttpClient)
                // Several DAOs are taken from the database provider one by one, each with a null
                // check. The channel DAO and playlist cache come from AppComponent's static
                // helpers instead.
                val catalogDao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).catalogDao())
                val playlistCache = AppComponent.playlistCache(component)
                val channelDao = AppComponent.channelDao(component)
                val playlistDao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).playlistDao())
                val progressDao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).progressDao())
                val watchedDao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).watchedDao())
                // The arguments are positional, so their order has to match ChannelRepository's
                // constructor exactly. Several share types with other parameters, such as the two
                // clients, so a swap could still compile.
                val viewModel = ChannelRepository(sectionRepository, database, api, resolver, enigma2Parser, catalogDao, playlistCache, channelDao, playlistDao, progressDao, watchedDao, component.appPreferencesProvider.get() as AppPreferences, component.hostRotationProvider.get() as HostRotation, component.settingsRepositoryProvider.get() as SettingsRepository, component.stalkerPortalProvider.get() as StalkerPortal, component.coroutineScopeProvider.get() as CoroutineScope, component.deviceApiProvider.get() as DeviceApi, component.devicePreferencesProvider.get() as DevicePreferences, component.moshiProvider.get() as Moshi)
                return viewModel
            }

            29 -> {
                val retrofit = component.genericRetrofitProvider.get() as Retrofit
                // XtreamApi is created from the generic Retrofit, whose base URL is fixed. Any
                // call that has to reach a different host must pass a full URL.
                val viewModel = retrofit.create(XtreamApi::class.java) as XtreamApi
                return viewModel
            }

            30 -> {
                val httpClient = component.okHttpClientProvider.get() as OkHttpClient
                val converterFactory = MoshiConverterFactory.create(component.moshiProvider.get() as Moshi)
                val retrofit = Retrofit.Builder()
                // Retrofit rejects a base URL without a trailing slash, so this one keeps its
                // slash. The generic and download Retrofits both use this same fixed host.
                retrofit.baseUrl("https://localhost/")
                retrofit.client(httpClient)
                retrofit.addConverterFactory(converterFactory)
                val viewModel = retrofit.build()
                return viewModel
            }

            31 -> {
                val viewModel = SettingsRepository(preferences = component.appPreferencesProvider.get() as AppPreferences)
                return viewModel
            }

            32 -> {
                // StalkerPortal uses the client from streamOkHttpClientProvider, not the shared
                // one, so it inherits that client's timeouts and pooling.
                val viewModel = StalkerPortal(client = component.streamOkHttpClientProvider.get() as OkHttpClient)
                return viewModel
            }

            33 -> {
                val factory = component.iptvDatabaseProvider.get() as IptvDatabase
                // The addon DAO is checked for null before AddonRepository is built with the
                // shared client and the app scope.
                val dao = Preconditions.checkNotNullFromProvides(factory.addonDao())
                val repository = AddonRepository(dao = dao, httpClient = component.okHttpClientProvider.get() as OkHttpClient, appScope = component.coroutineScopeProvider.get() as CoroutineScope)
                return repository
            }

            34 -> {
                // The database is passed twice, once for the EPG DAO and once as
                // transactionRunner, so the sync can group DAO writes in one database transaction.
                // A new GuideParser and Enigma2Client are built on each resolution rather than
                // taken from providers.
                val viewModel = EpgSyncManager(api = component.xtreamApiProvider.get() as XtreamApi, downloadApi = component.fileDownloadApiProvider.get() as FileDownloadApi, parser = GuideParser(), dao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).epgDao()), channelDao = AppComponent.channelDao(component), prefs = component.appPreferencesProvider.get() as AppPreferences, gate = component.providerConnectionGateProvider.get() as ProviderConnectionGate, stalkerPortal = component.stalkerPortalProvider.get() as StalkerPortal, enigma2Parser = Enigma2Client(client = component.okHttpClientProvider.get() as OkHttpClient), appScope = component.coroutineScopeProvider.get() as CoroutineScope, appContext = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), transactionRunner = component.iptvDatabaseProvider.get() as IptvDatabase, groupDao = AppComponent.channelGroupDao(component))
                return viewModel
            }

            35 -> {
                val retrofit = component.downloadRetrofitProvider.get() as Retrofit
                // FileDownloadApi is created from the download Retrofit, so its calls run on the
                // client from downloadOkHttpClientProvider.
                val viewModel = retrofit.create(FileDownloadApi::class.java) as FileDownloadApi
                return viewModel
            }

            36 -> {
                // This Retrofit differs from the generic one only in its client, which comes from
                // downloadOkHttpClientProvider.
                val httpClient = component.downloadOkHttpClientProvider.get() as OkHttpClient
                val converterFactory = MoshiConverterFactory.create(component.moshiProvider.get() as Moshi)
                val retrofit = Retrofit.Builder()
                retrofit.baseUrl("https://localhost/")
                retrofit.client(httpClient)
                retrofit.addConverterFactory(converterFactory)
                val viewModel = retrofit.build()
                return viewModel
            }

            37 -> {
                val httpClient = component.okHttpClientProvider.get() as OkHttpClient
                val retrofit = httpClient.newBuilder()
                // A 5-minute read timeout lets long transfers stall between chunks without being
                // cut off, where the base client gives up after 20 seconds.
                retrofit.readTimeout(5L, TimeUnit.MINUTES)
                // A call timeout of 0 means OkHttp sets no limit on a whole call, so a large
                // transfer is bounded only by the connect, read and write timeouts.
                retrofit.callTimeout(0L, TimeUnit.MILLISECONDS)
                // The client is limited to HTTP/1.1, so HTTP/2 is never negotiated and each
                // transfer gets its own connection instead of being multiplexed.
                retrofit.protocols(listOf(Protocol.HTTP_1_1))
                val viewModel = retrofit.build()
                return viewModel
            }

            38 -> {
                // ContentRepository is built the same way as SubtitleRepository below: a DAO,
                // DeviceApi, CatalogRepository, SectionRepository and the app scope.
                val dao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).contentDao())
                val viewModel = ContentRepository(dao = dao, api = component.deviceApiProvider.get() as DeviceApi, catalog = component.catalogRepositoryProvider.get() as CatalogRepository, sectionRepository = component.sectionRepositoryProvider.get() as SectionRepository, appScope = component.coroutineScopeProvider.get() as CoroutineScope)
                return viewModel
            }

            39 -> {
                // CatalogRepository takes PlaylistRepository directly rather than through
                // DoubleCheck.lazy, so resolving it builds the playlist repository at once.
                val viewModel = CatalogRepository(api = component.deviceApiProvider.get() as DeviceApi, devicePreferences = component.devicePreferencesProvider.get() as DevicePreferences, secureStore = component.secureStoreProvider.get() as SecureStore, profileStore = component.profileStoreProvider.get() as ProfileStore, appPreferences = component.appPreferencesProvider.get() as AppPreferences, playlistRepository = component.playlistRepositoryProvider.get() as PlaylistRepository)
                return viewModel
            }

            40 -> {
                // ProfileStore needs only the application Context.
                val viewModel = ProfileStore(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule))
                return viewModel
            }

            41 -> {
                // CinemetaRepository pairs the Cinemeta API with SectionRepository.
                val viewModel = CinemetaRepository(api = component.cinemetaApiProvider.get() as CinemetaApi, sectionRepository = component.sectionRepositoryProvider.get() as SectionRepository)
                return viewModel
            }

            42 -> {
                val factory = component.cinemetaRetrofitProvider.get() as Retrofit
                // The API proxy uses the Cinemeta Retrofit's metadata client and fixed base URL.
                val api = factory.create(CinemetaApi::class.java) as CinemetaApi
                return api
            }

            43 -> {
                val httpClient = component.metadataOkHttpClientProvider.get() as OkHttpClient
                val converterFactory = MoshiConverterFactory.create(component.moshiProvider.get() as Moshi)
                val retrofit = Retrofit.Builder()
                // The Cinemeta, OMDb, MDBList and TVmaze Retrofits all use
                // metadataOkHttpClientProvider with only the base URL changed. A change to that
                // client affects all four.
                retrofit.baseUrl("https://v3-cinemeta.strem.io/")
                retrofit.client(httpClient)
                retrofit.addConverterFactory(converterFactory)
                val retrofit1 = retrofit.build()
                return retrofit1
            }

            44 -> {
                // HomeCatalogs takes its four arguments by position: CinemetaRepository,
                // ConnectivityMonitor, AddonRepository and AppPreferences.
                val catalogs = HomeCatalogs(component.cinemetaRepositoryProvider.get() as CinemetaRepository, component.connectivityMonitorProvider.get() as ConnectivityMonitor, component.addonRepositoryProvider.get() as AddonRepository, component.appPreferencesProvider.get() as AppPreferences)
                return catalogs
            }

            45 -> {
                val factory = component.traktApiProvider.get() as TraktApi
                // ConnectivityMonitor is constructed from the Trakt API interface and
                // AppPreferences.
                val preferences = ConnectivityMonitor(factory, component.appPreferencesProvider.get() as AppPreferences)
                return preferences
            }

            46 -> {
                val httpClientBase = component.okHttpClientProvider.get() as OkHttpClient
                val moshi = component.moshiProvider.get() as Moshi
                // Unlike the other services, the Trakt client, Retrofit and API are all built in
                // this one branch, so no separate Retrofit binding exists for Trakt.
                val retrofit = httpClientBase.newBuilder()
                // The argument 1 is passed through unchanged; its meaning is defined by
                // LoggingInterceptor. It is added after the interceptors inherited from the shared
                // client.
                val interceptor = LoggingInterceptor(1)
                val list = retrofit.interceptors()
                list.add(element = interceptor)
                val httpClient = retrofit.build()
                // The Retrofit built below lives only inside this branch. Each resolution makes a
                // new client copy and a new Retrofit.
                val baseUrl = Retrofit.Builder()
                baseUrl.baseUrl("https://api.trakt.tv/")
                baseUrl.client(httpClient)
                val converterFactory = MoshiConverterFactory.create(moshi)
                baseUrl.addConverterFactory(converterFactory)
                val factory = baseUrl.build()
                val api = factory.create(TraktApi::class.java) as TraktApi
                return api
            }

            47 -> {
                // OmdbRepository takes the OMDb API and AppPreferences.
                val repository = OmdbRepository(api = component.omdbApiProvider.get() as OmdbApi, preferences = component.appPreferencesProvider.get() as AppPreferences)
                return repository
            }

            48 -> {
                val factory = component.omdbRetrofitProvider.get() as Retrofit
                // The API proxy uses the OMDb Retrofit, which runs on the metadata client.
                val api = factory.create(OmdbApi::class.java) as OmdbApi
                return api
            }

            49 -> {
                val httpClient = component.metadataOkHttpClientProvider.get() as OkHttpClient
                val converterFactory = MoshiConverterFactory.create(component.moshiProvider.get() as Moshi)
                val retrofit = Retrofit.Builder()
                // This is the same pattern as the Cinemeta branch: metadata client, shared Moshi
                // converter, fixed base URL.
                retrofit.baseUrl("https://www.omdbapi.com/")
                retrofit.client(httpClient)
                retrofit.addConverterFactory(converterFactory)
                val retrofit1 = retrofit.build()
                return retrofit1
            }

            50 -> {
                // MetadataRepository takes the MDBList API, AppPreferences and the channelStore
                // helper.
                val viewModel = MetadataRepository(api = component.mdbListApiProvider.get() as MdbListApi, preferences = component.appPreferencesProvider.get() as AppPreferences, channelStore = AppComponent.channelStore(component))
                return viewModel
            }

            51 -> {
                val factory = component.mdbListRetrofitProvider.get() as Retrofit
                // The API proxy uses the MDBList Retrofit, which runs on the metadata client.
                val api = factory.create(MdbListApi::class.java) as MdbListApi
                return api
            }

            52 -> {
                val httpClient = component.metadataOkHttpClientProvider.get() as OkHttpClient
                val converterFactory = MoshiConverterFactory.create(component.moshiProvider.get() as Moshi)
                val retrofit = Retrofit.Builder()
                // This is the same pattern as the Cinemeta branch, with only the base URL changed.
                retrofit.baseUrl("https://api.mdblist.com/")
                retrofit.client(httpClient)
                retrofit.addConverterFactory(converterFactory)
                val retrofit1 = retrofit.build()
                return retrofit1
            }

            53 -> {
                // DeviceRepository depends only on DeviceApi.
                val viewModel = DeviceRepository(api = component.deviceApiProvider.get() as DeviceApi)
                return viewModel
            }

            54 -> {
                // ImageCache combines the Context, UpdateManifestApi and the shared client.
                val viewModel = ImageCache(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), manifestApi = component.updateManifestApiProvider.get() as UpdateManifestApi, httpClient = component.okHttpClientProvider.get() as OkHttpClient)
                return viewModel
            }

            55 -> {
                val factory = component.genericRetrofitProvider.get() as Retrofit
                // UpdateManifestApi shares the generic Retrofit with XtreamApi, so both inherit
                // the same fixed base URL and the shared client.
                val api = factory.create(UpdateManifestApi::class.java) as UpdateManifestApi
                return api
            }

            56 -> {
                // SubtitleRepository is built the same way as ContentRepository, with the subtitle
                // DAO in place of the content DAO.
                val dao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).subtitleDao())
                val viewModel = SubtitleRepository(dao = dao, api = component.deviceApiProvider.get() as DeviceApi, catalog = component.catalogRepositoryProvider.get() as CatalogRepository, sectionRepository = component.sectionRepositoryProvider.get() as SectionRepository, appScope = component.coroutineScopeProvider.get() as CoroutineScope)
                return viewModel
            }

            57 -> {
                // SearchHistory takes no dependencies.
                val viewModel = SearchHistory()
                return viewModel
            }

            58 -> {
                // AuthManager gets the shared client and Moshi directly rather than through a
                // Retrofit.
                val viewModel = AuthManager(client = component.okHttpClientProvider.get() as OkHttpClient, moshi = component.moshiProvider.get() as Moshi)
                return viewModel
            }

            59 -> {
                // ProgressRepository takes the EPG DAO, not a progress DAO, along with the channel
                // DAO and playlist cache from AppComponent's helpers.
                val viewModel = ProgressRepository(api = component.providerApiProvider.get() as ProviderApi, deviceApi = component.deviceApiProvider.get() as DeviceApi, dao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).epgDao()), channelDao = AppComponent.channelDao(component), playlistCache = AppComponent.playlistCache(component), appPreferences = component.appPreferencesProvider.get() as AppPreferences)
                return viewModel
            }

            60 -> {
                val retrofit = component.sportsDbRetrofitProvider.get() as Retrofit
                // ProviderApi is created from the Retrofit in sportsDbRetrofitProvider.
                val viewModel = retrofit.create(ProviderApi::class.java) as ProviderApi
                return viewModel
            }

            61 -> {
                val httpClient = component.okHttpClientProvider.get() as OkHttpClient
                val moshi = component.moshiProvider.get() as Moshi
                val proof = component.deviceProofProvider.get() as DeviceProof
                val retrofit = Retrofit.Builder()
                // Only the base URL is fixed here; the client below adds the same proof network
                // interceptor as the device Retrofit.
                retrofit.baseUrl("https://www.thesportsdb.com/api/v1/json/")
                val baseStore = httpClient.newBuilder()
                // The argument 1 is passed through unchanged; its meaning is defined by
                // RetryInterceptor.
                val interceptor = RetryInterceptor(1)
                val list = baseStore.interceptors()
                list.add(element = interceptor)
                // As in the device Retrofit, DeviceProof runs as a network interceptor, once for
                // each request that reaches the network.
                baseStore.networkInterceptors().add(element = proof)
                retrofit.client(baseStore.build())
                val converterFactory = MoshiConverterFactory.create(moshi)
                retrofit.addConverterFactory(converterFactory)
                val retrofit1 = retrofit.build()
                return retrofit1
            }

            62 -> {
                // ReminderScheduler pulls in ProgressRepository and ReminderRepository, so
                // resolving it also builds the sports Retrofit and the reminder DAO chain.
                val viewModel = ReminderScheduler(progressRepository = component.progressRepositoryProvider.get() as ProgressRepository, reminderRepository = component.reminderRepositoryProvider.get() as ReminderRepository, prefs = component.appPreferencesProvider.get() as AppPreferences, sectionRepository = component.sectionRepositoryProvider.get() as SectionRepository)
                return viewModel
            }

            63 -> {
                // The reminder DAO is checked for null before it is handed to ReminderRepository.
                val dao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).reminderDao())
                val viewModel = ReminderRepository(reminderDao = dao, sections = component.sectionRepositoryProvider.get() as SectionRepository)
                return viewModel
            }

            64 -> {
                // CustomGroupRepository reads session data through AppComponent's sessionStore
                // helper, not through a provider field.
                val viewModel = CustomGroupRepository(sessionStore = AppComponent.sessionStore(component), sectionRepository = component.sectionRepositoryProvider.get() as SectionRepository, playlistRepository = component.playlistRepositoryProvider.get() as PlaylistRepository)
                return viewModel
            }

            65 -> {
                // WatchedRepository is built from the playlist cache, SectionRepository and the
                // watched DAO.
                val playlistCache = AppComponent.playlistCache(component)
                val sectionRepository = component.sectionRepositoryProvider.get() as SectionRepository
                val factory = component.iptvDatabaseProvider.get() as IptvDatabase
                val dao = Preconditions.checkNotNullFromProvides(factory.watchedDao())
                val repository = WatchedRepository(playlistCache = playlistCache, sectionRepository = sectionRepository, dao = dao)
                return repository
            }

            66 -> {
                // TvmazeRepository takes the TVmaze API and AppPreferences.
                val viewModel = TvmazeRepository(api = component.tvmazeApiProvider.get() as TvmazeApi, preferences = component.appPreferencesProvider.get() as AppPreferences)
                return viewModel
            }

            67 -> {
                val factory = component.tvmazeRetrofitProvider.get() as Retrofit
                // The API proxy uses the TVmaze Retrofit, which runs on the metadata client.
                val api = factory.create(TvmazeApi::class.java) as TvmazeApi
                return api
            }

            68 -> {
                val httpClient = component.metadataOkHttpClientProvider.get() as OkHttpClient
                val converterFactory = MoshiConverterFactory.create(component.moshiProvider.get() as Moshi)
                val retrofit = Retrofit.Builder()
                // This is the same pattern as the Cinemeta branch, with only the base URL changed.
                retrofit.baseUrl("https://api.tvmaze.com/")
                retrofit.client(httpClient)
                retrofit.addConverterFactory(converterFactory)
                val retrofit1 = retrofit.build()
                return retrofit1
            }

            69 -> {
                // SettingsStore is built from the subtitle-list API and AppPreferences.
                val viewModel = SettingsStore(api = component.subtitleListApiProvider.get() as SubtitleListApi, preferences = component.appPreferencesProvider.get() as AppPreferences)
                return viewModel
            }

            70 -> {
                val factory = component.subtitleListRetrofitProvider.get() as Retrofit
                // The API proxy uses the subtitle-list Retrofit, which runs on the shared client.
                val api = factory.create(SubtitleListApi::class.java) as SubtitleListApi
                return api
            }

            71 -> {
                val httpClient = component.okHttpClientProvider.get() as OkHttpClient
                val converterFactory = MoshiConverterFactory.create(component.moshiProvider.get() as Moshi)
                val retrofit = Retrofit.Builder()
                // Unlike the metadata services, this Retrofit and the two below use the shared
                // client directly, so they inherit its interceptors and timeouts.
                retrofit.baseUrl("https://subdl.strem.top/")
                retrofit.client(httpClient)
                retrofit.addConverterFactory(converterFactory)
                val retrofit1 = retrofit.build()
                return retrofit1
            }

            72 -> {
                // SubtitleSettings takes the Context, the SubSource API and AppPreferences.
                val viewModel = SubtitleSettings(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule), api = component.subSourceApiProvider.get() as SubSourceApi, preferences = component.appPreferencesProvider.get() as AppPreferences)
                return viewModel
            }

            73 -> {
                val factory = component.subSourceRetrofitProvider.get() as Retrofit
                // The API proxy uses the SubSource Retrofit.
                val api = factory.create(SubSourceApi::class.java) as SubSourceApi
                return api
            }

            74 -> {
                val httpClient = component.okHttpClientProvider.get() as OkHttpClient
                val converterFactory = MoshiConverterFactory.create(component.moshiProvider.get() as Moshi)
                val retrofit = Retrofit.Builder()
                // This is the shared client with the Moshi converter and a fixed base URL, as in
                // the two neighbouring Retrofit branches.
                retrofit.baseUrl("https://api.subsource.net/")
                retrofit.client(httpClient)
                retrofit.addConverterFactory(converterFactory)
                val retrofit1 = retrofit.build()
                return retrofit1
            }

            75 -> {
                // IntroDbRepository depends only on its API.
                val repository = IntroDbRepository(api = component.introDbApiProvider.get() as IntroDbApi)
                return repository
            }

            76 -> {
                val factory = component.introDbRetrofitProvider.get() as Retrofit
                // The API proxy uses the IntroDB Retrofit.
                val api = factory.create(IntroDbApi::class.java) as IntroDbApi
                return api
            }

            77 -> {
                val httpClient = component.okHttpClientProvider.get() as OkHttpClient
                val converterFactory = MoshiConverterFactory.create(component.moshiProvider.get() as Moshi)
                val retrofit = Retrofit.Builder()
                // This is the same shared-client pattern as the subtitle Retrofits, with only the
                // base URL changed.
                retrofit.baseUrl("https://api.introdb.app/")
                retrofit.client(httpClient)
                retrofit.addConverterFactory(converterFactory)
                val retrofit1 = retrofit.build()
                return retrofit1
            }

            78 -> {
                // HomeRepository's arguments are positional: SectionRepository, AppPreferences,
                // ContentRepository, the session store and the app scope.
                val repository = HomeRepository(component.sectionRepositoryProvider.get() as SectionRepository, component.appPreferencesProvider.get() as AppPreferences, component.contentRepositoryProvider.get() as ContentRepository, AppComponent.sessionStore(component), component.coroutineScopeProvider.get() as CoroutineScope)
                return repository
            }

            79 -> {
                // SearchRepository's arguments are positional as well, so reordering its
                // constructor's parameters requires matching changes here.
                val repository = SearchRepository(component.sectionRepositoryProvider.get() as SectionRepository, component.deviceApiProvider.get() as DeviceApi, component.appPreferencesProvider.get() as AppPreferences, component.catalogRepositoryProvider.get() as CatalogRepository, AppComponent.sessionStore(component), component.coroutineScopeProvider.get() as CoroutineScope)
                return repository
            }

            80 -> {
                // Both DAOs are taken from the same database, each with its own null check.
                val sectionDao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).sectionDao())
                val dao = Preconditions.checkNotNullFromProvides((component.iptvDatabaseProvider.get() as IptvDatabase).addonDao())
                // FavoritesRepository receives the section DAO for its sectionRepository
                // parameter, along with the addon DAO, DeviceApi, preferences, catalog and the app
                // scope.
                val repository = FavoritesRepository(sectionRepository = sectionDao, dao = dao, api = component.deviceApiProvider.get() as DeviceApi, preferences = component.appPreferencesProvider.get() as AppPreferences, catalog = component.catalogRepositoryProvider.get() as CatalogRepository, appScope = component.coroutineScopeProvider.get() as CoroutineScope)
                return repository
            }

            81 -> {
                // ReminderWorker is built from ReminderStore, ReminderNotifier and the app scope,
                // so work it launches is not tied to any screen.
                val viewModel = ReminderWorker(store = component.reminderStoreProvider.get() as ReminderStore, notifier = component.reminderNotifierProvider.get() as ReminderNotifier, scope = component.coroutineScopeProvider.get() as CoroutineScope)
                return viewModel
            }

            82 -> {
                // NotificationChannels needs only the application Context.
                val viewModel = NotificationChannels(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule))
                return viewModel
            }

            83 -> {
                // ReminderNotifier also needs only the application Context.
                val viewModel = ReminderNotifier(context = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule))
                return viewModel
            }

            84 -> {
                // RecommendationRepository's positional arguments start with ReminderSettings,
                // whose branch below depends only on AppPreferences.
                val viewModel = RecommendationRepository(component.reminderSettingsProvider.get() as ReminderSettings, component.deviceApiProvider.get() as DeviceApi, component.appPreferencesProvider.get() as AppPreferences, component.catalogRepositoryProvider.get() as CatalogRepository, component.coroutineScopeProvider.get() as CoroutineScope)
                return viewModel
            }

            85 -> {
                // ReminderSettings wraps AppPreferences.
                val viewModel = ReminderSettings(preferences = component.appPreferencesProvider.get() as AppPreferences)
                return viewModel
            }

            86 -> {
                // ResponseCache gets the shared client itself, not a copy, so it sees the same
                // interceptors, timeouts and connection pool as every other direct user of that
                // client.
                val viewModel = ResponseCache(httpClient = component.okHttpClientProvider.get() as OkHttpClient)
                return viewModel
            }

            else -> throw AssertionError(id)
        }
    }
}
